/*
 * Polls a queue of SoundPool sound IDs on a background thread until each one can be played,
 * removing it once play returns a stream ID, so callers can tell when sounds have finished
 * loading. AddToQueue starts or restarts the thread, and the thread ends itself when the queue is
 * empty.
 */
package com.obmerix.android;

import android.media.SoundPool;

import java.util.Vector;

class LoadChecker extends Thread {
	 public Vector<Integer> m_queue = null;
	 public boolean running = true;
	 
	 public SoundPool m_SoundPool = null;
	 // The thread that runs the checks. One that has ended cannot start again, so a new one
	 // takes its place.
	 private Thread m_thread = this;
	 
	 @Override
    public void run()
    {
		 	System.out.println("Starting load checker ...");
	        while(running) {
	        	// Check the queue
	        	int q = 0;
	        	if (m_queue != null && m_queue.size() > 0) {
	        		Integer sid = m_queue.firstElement();
	        		if (sid != null) {
	        			// Plays at zero volume, priority 1, no loop and normal rate; a non-zero
	        			// stream ID means the sound has loaded.
	        			int ret = SoundManager.GetSoundPool().play( sid, 0, 0, 1, 0, 1 );
	        			
	        			System.out.println("Checking pool for " + sid + " -> " + ret);
	        			if ( ret > 0 ) {
	        				m_queue.remove( 0 );
	        			}
	        			else { // force the request
	        				SoundManager.GetSoundPool().stop(sid);
	        			}
	        		}
	        		q = m_queue.size();
	        	}
	            if ( q > 0 )
	            {
		            yield();
	            }
	            else
	            {
	            	// Because the thread stops when the queue drains, AddToQueue must restart it
	            	// for later IDs.
	            	running = false; // end the thread
	            }
	        }
	        System.out.println("Killing load checker ...");
    }
	 
	 public void AddToQueue(int sid) {
		 System.out.println("Adding SID to queue ...");
		 if(m_queue == null ) { m_queue = new Vector<Integer>(); }
		 m_queue.add(sid);
		 SetRunning(true);
	 }
	 
	 public void SetRunning(boolean state) {
		 running = state;
		 if(!running) {
			 if(m_thread.isAlive()) Wake();
		 }
		 else if(!m_thread.isAlive()) {
			 if(m_thread.getState() == State.TERMINATED) m_thread = new Thread(this);
			 m_thread.start();
		 }
	 }
	 
	 public void Wake() {
		 m_thread.interrupt();
	 }
	 
	 public int GetQueueSize() {
		if ( m_queue == null ) {
			return 0;
		}
		return m_queue.size();
	 }
	 public void SetSoundPool( SoundPool soundPool ) {
		 m_SoundPool = soundPool;
	 }
}
