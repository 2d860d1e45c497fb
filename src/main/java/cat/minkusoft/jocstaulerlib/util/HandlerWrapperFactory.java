/*
 * Android version of HandlerFactory. Each handler it gives out wraps an android.os.Handler, sleep
 * blocks the calling thread, and runOnNewThread starts a new Thread on every call.
 */
package cat.minkusoft.jocstaulerlib.util;

import android.os.Handler;

import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HandlerWrapperFactory  extends HandlerFactory{

	public static class HandlerWrapper implements Ihandler{
		private Handler handler;
		public HandlerWrapper() {
			// A Handler built with no looper argument binds to the creating thread's Looper. That
			// thread must have one, and every posted runnable runs on it.
			handler = new Handler();
		}
		
		public void removeCallbacks(Runnable r){
			handler.removeCallbacks(r);
		}
		public void postDelayed(Runnable r, long time){
			handler.postDelayed(r,time);
		};
	
		public void removeCallbacksAndMessages(Object obj){
			handler.removeCallbacksAndMessages(obj);
		}
		
		
		@Override
		public void runOnThread(Runnable run) {
			// Queues the runnable on the handler's thread rather than running it on the caller.
			handler.post(run);
		}
	}
	
	
	@Override
	public Ihandler getNewHandler() {
		return new HandlerWrapper();
	}
	
	@Override
	public void sleep(int sleepTime) {
        try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException ex) {
            // On interruption the sleep ends early, the exception is logged at SEVERE, and the
            // method returns without rethrowing.
            Logger.getLogger(HandlerWrapperFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
	}
        
        
        @Override
	public void runOnNewThread(Runnable calcular) {
		Thread th = new Thread(calcular);
		th.start();
	}
}
