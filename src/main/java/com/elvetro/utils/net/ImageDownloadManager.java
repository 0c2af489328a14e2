/*
 * Keeps images for URLs in a folder on external storage, downloading missing ones on a single
 * background thread that lives as long as the process. checkDownloadImg checks for a non-empty
 * file at the path getImageFullPath derives from the URL; if none is there it queues a task and
 * returns false. The worker takes tasks one at a time, streams each HTTP body into a ".cache"
 * file, renames it to the final path, and then posts IMG_DL_SUCCESS to the Handler. Success
 * messages go through the stored Handler, so setHandler needs to be called before the first
 * download can finish.
 */
package com.elvetro.utils.net;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.elvetro.offerwall.OfferWallHelper;
import com.elvetro.offerwall.ad.Constants;
import com.elvetro.offerwall.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ImageDownloadManager {
	/**
	 * Created and started once, in the private constructor, so one worker serves every caller.
	 */
	private DownloadThread _downloadThread;
	
	/**
	 * Written by setHandler on the caller's thread and read by the worker when a download
	 * succeeds.
	 */
	private Handler _handler;
	
	/**
	 * The holder class is initialised on the first call, so that call builds the singleton and
	 * starts the worker thread, with the JVM's class-initialisation lock guarding it.
	 */
	public static ImageDownloadManager getInstance(){
		return ImageDownloadManagerHolder.INSTANCE;
	}
	
	private static class ImageDownloadManagerHolder{
		public static final ImageDownloadManager INSTANCE = new ImageDownloadManager();
	}

	private ImageDownloadManager(){
		_downloadThread = new DownloadThread();
		_downloadThread.start();
	}
	
	public void setHandler(Handler imgdlHandler){
		_handler = imgdlHandler;
	}
	
	/**
	 * Returns true when the image is already on disk. False means a task was queued, and the URL
	 * comes back later as msg.obj of an IMG_DL_SUCCESS message. A zero-length file counts as
	 * missing.
	 */
	public boolean checkDownloadImg(String imgUrl){
		boolean result = true;
		
		if(!checkFileExists(imgUrl)){
			_downloadThread.addTask(new ImgDownloadTask(imgUrl));
			result = false;
		}
		
		return result;
	}
	
	private class DownloadThread extends Thread{
		/**
		 * Unbounded and thread-safe: caller threads add through addTask and the worker blocks in
		 * take.
		 */
		private LinkedBlockingQueue<ImgDownloadTask> _queue;
		
		private DownloadThread(){
			_queue = new LinkedBlockingQueue<ImgDownloadTask>();
			// The image folder is created once, when the thread object is built. A failure here is
			// only logged, because downloadPic creates the parent folder again.
			makeDirs();
		}
		
		public void run(){
			// The loop never ends. An interrupt is logged and the thread goes back to waiting on
			// the queue.
			while(true){
				try {
					ImgDownloadTask task = _queue.take();
					// A failed download sends no message. The caller only finds out by calling
					// checkDownloadImg again, which queues another attempt.
					boolean ok = downloadPic(task);
					if(ok){
						handlerSuccessMessage(task);
					}
				}catch(InterruptedException ex){
					ex.printStackTrace();
				}
			}
		}
		
		/**
		 * what = IMG_DL_SUCCESS marks a finished download; obj carries the original URL, not the file
		 * path.
		 */
		private void handlerSuccessMessage(ImgDownloadTask task){
			Message msg = Message.obtain();
			msg.what = OfferWallHelper.IMG_DL_SUCCESS;
			msg.obj = task.getImgUrl();
			_handler.sendMessage(msg);
		}
		
		private void addTask(ImgDownloadTask task){
			try {
				if(!_queue.contains(task)){
					// put never blocks on an unbounded queue, so the catch is reached only if the
					// calling thread is already interrupted.
					_queue.put(task);
				}
			}catch(InterruptedException ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true after a 200 response whose body was fully copied. It returns false for any
	 * other status and for any exception, and in both cases the partial ".cache" file is deleted.
	 */
	private boolean downloadPic(ImgDownloadTask task){
		boolean result = false;
		
		String filePath = getImageFullPath(task._imgUrl);
		// The body goes to a side file first, so checkFileExists never sees a half-written image
		// under the final name. Only the rename at the end makes it visible.
		filePath += ".cache";//for file download complete
		File file = new File(filePath);
		
		try {
			// Removes a partial file left by an earlier attempt, so the copy starts from an empty
			// file.
			if(file.exists()){
				file.delete();
			}
			File dir = file.getParentFile();
			dir.mkdirs();

			BasicHttpParams httpParams = new BasicHttpParams();
			// 10000 ms for connecting and for each read. A stalled server fails this task after 10
			// s instead of holding the only worker forever.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
	        HttpGet httpGet = new HttpGet(task.getImgUrl());
	        HttpResponse response = httpClient.execute(httpGet);
	        int statusCode = response.getStatusLine().getStatusCode();
	        if(statusCode == HttpStatus.SC_OK){
	        	HttpEntity httpEntity = response.getEntity();
                try (InputStream is = httpEntity.getContent();
                        FileOutputStream os = new FileOutputStream(file)) {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte buf[] = new byte[1024];
                    while(true){
                      int len = is.read(buf);
                      if(len<0){
                           break;
                      }
                      os.write(buf, 0, len);
                    }
                }
                
                // Runs after try-with-resources has closed both streams, so the renamed file is
                // complete.
                file.renameTo(new File(getImageFullPath(task._imgUrl)));
                
                result = true;
	        }else{
	    		file.delete();
	        }
	        
	        
		} catch (Exception e) {
			e.printStackTrace();
			// Clears whatever was written before the failure, so a broken file is never left
			// behind.
			file.delete();
		}
		
		return result;
	}
	
	private boolean makeDirs(){
		boolean result = false;
		try {
			// Returns false both when the folder can't be created and when an exception is thrown.
			result = checkAndMakeDir(Constants.IMG_DL_DIR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private boolean checkAndMakeDir(String dir){
		// Appending "" turns the File into its path string. dir is added with no separator, so it
		// needs its own leading slash to land under the storage root.
		String extPath = Environment.getExternalStorageDirectory() + "";
		File file = new File(extPath + dir);
		return (file.exists() || file.mkdirs());
	}
	
	private boolean checkFileExists(String imgUrl){
		File imgFile = new File(getImageFullPath(imgUrl));
		// A zero-length file counts as absent, so an empty result gets downloaded again.
		return imgFile.exists() && (imgFile.length() > 0);
	}
	
	/**
	 * The path is the external storage root plus IMG_DL_DIR plus the MD5 of the URL, so
	 * the same URL always maps to the same file.
	 */
	public String getImageFullPath(String imgUrl){
		// The hash is appended directly after IMG_DL_DIR, so that constant has to end with a
		// separator.
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory())
		  .append(Constants.IMG_DL_DIR)
		  .append(MD5Util.getMD5(imgUrl));
		return sb.toString();
	}
	
	/**
	 * Carries only the URL. downloadPic reads the field directly, and the success message uses
	 * getImgUrl.
	 */
	class ImgDownloadTask{
		private String _imgUrl;
		
		public ImgDownloadTask(String imgUrl){
			_imgUrl = imgUrl;
		}
		
		public String getImgUrl(){
			return _imgUrl;
		}
	}
}
