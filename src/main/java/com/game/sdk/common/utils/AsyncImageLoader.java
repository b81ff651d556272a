/*
 * Shows network images as view backgrounds, taking the URL from each view's tag. loadBitmap serves
 * a live bitmap from a soft-reference cache at once. On a miss it shows the placeholder and queues
 * the request on a single LoaderThread, which downloads oldest first, caches the result and posts
 * it to the handler. The tag is compared before and after the download, so a view reused for
 * another URL is not given a stale image.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.game.sdk.common.http.utils.HTTP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class AsyncImageLoader {
    private Map<String, SoftReference<Bitmap>> imgCache;
    private Context context;
    
    private Handler handler;
    private LoaderThread thread;
    
    public AsyncImageLoader(Context context, Handler handler) {
        // The worker thread stores into the cache while the UI thread reads it.
        imgCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        this.context = context;
        this.handler = handler;
    }
    
    public void loadBitmap(ImageView imgView) {
        String url = (String)imgView.getTag();
        if (imgCache.containsKey(url)) {
            SoftReference<Bitmap> softReference = imgCache.get(url);
            // The collector may have cleared the soft reference; such an entry is removed and
            // handled as a miss.
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                imgView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                return;
            } else {
                imgCache.remove(url);
            }
        }
        imgView.setBackgroundResource(this.getDefaultImage());
        // One worker thread is started, and again if it has ended. Later requests reach it through
        // load().
        if(thread == null || !thread.isAlive()){
        	thread = new LoaderThread(imgView, url);
        	thread.start();
        }
        else{
        	thread.load(imgView, url);
        }
    }
    
    public int getDefaultImage(){
        return ResourceUtils.getResourceID(context, "R.drawable.x_default_load_image");
    }

    /**
     * 获取网路图片
     */
    static public Bitmap getHttpBitmap(String url) {
        InputStream in = null;
        Bitmap bitmap = null;

        try {
            URL myFileUrl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();

            // A server that does not answer ends in an IOException after the timeout. Returns null on
            // IOException or when the stream cannot be decoded.
            conn.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
            conn.setReadTimeout(HTTP.TIMEOUT_MILLIS);

            conn.setDoInput(true);

            conn.connect();

            in = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(in);

        } catch (IOException e) {

            e.printStackTrace();
        }
        finally {
        	AsyncImageLoader.closeStream(in, null);
        }
        return bitmap;
    }
    
    public void releaseBitmapCache(){
    	if(imgCache != null){
    		// Iterating a synchronizedMap needs its own lock; live bitmaps are recycled, so any
    		// view still showing one can no longer draw it.
    		synchronized (imgCache) {
    			Iterator<Entry<String, SoftReference<Bitmap>>> it = imgCache.entrySet().iterator();
    			while(it.hasNext()){
    				Entry<String, SoftReference<Bitmap>> entry = it.next();
    				SoftReference<Bitmap> sbitmap = entry.getValue();
    				Bitmap bitmap = sbitmap.get();
    				if(bitmap != null){
    					bitmap.recycle();
    				}
    			}
    			imgCache.clear();
    		}
    	}
    }
    
    /**
     * 获取图片名称方法
     */
    public static String getImageName(String url) {
        String[] strs = url.split("/");
        if (strs.length > 1)
            return strs[strs.length - 1];
        else
            return strs[0];
    }
    
    /**
     * Requests are kept in insertion order and handled oldest first. The map is touched only while
     * holding the thread's lock; when it runs empty, the thread waits on itself.
     */
    private class LoaderThread extends Thread{
    	/**
    	 * Putting a URL that is already queued replaces its view but keeps the original position
    	 * in the order.
    	 */
    	private LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();
    	/**
    	 * Written only under the lock, it tells load whether the worker is parked and needs
    	 * notify.
    	 */
    	private boolean mIsWait;
    	
    	public LoaderThread(ImageView imgView, String url){
    		this.mTaskMap.put(url, imgView);
    	}
    	
    	public void load(ImageView imageView, String url){
    		synchronized (this) {
    			// A view queued earlier under another URL drops that request.
    			this.mTaskMap.values().remove(imageView);
        		this.mTaskMap.put(url, imageView);
        		if(mIsWait){
        			super.notify();
        		}
			}
    	}
    	
    	@Override
    	public void run() {
    		try{
			    // Once the wait below returns the map is non-empty, so this loop keeps going and
			    // the thread ends only when an exception, such as an interrupt in wait, escapes.
			    while(mTaskMap.size() > 0){
				    final String url;
				    final ImageView imageView;
				    synchronized (this) {
				    	mIsWait = false;
				    	url = mTaskMap.keySet().iterator().next();
				    	imageView = mTaskMap.remove(url);
				    }
				    // Tags are compared by identity, so the view must still hold the very String
				    // object it was queued with.
				    if(imageView.getTag() == url){
				        final Bitmap bitmap = getHttpBitmap(url);
				        // A failed download caches a reference to null, which loadBitmap discards
				        // on its next lookup and so retries.
				        imgCache.put(url, new SoftReference<Bitmap>(bitmap));
				        if(url == imageView.getTag()){
				        	// The view is touched only on the handler's thread, which must be the
				        	// thread that owns the view.
				        	handler.post(new Runnable() {
						        @Override
						        public void run() {
						        	try{
						        		imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
						        	}
						        	catch (Exception e) {
										e.printStackTrace();
									}
						        }
						    });
				        }
				    }
				    synchronized (this) {
					    // Checked under the lock load() takes, so no request slips in unnoticed.
					    while(mTaskMap.isEmpty()){
						    mIsWait = true;
						    super.wait();
					    }
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * If closing in throws, out is left open and the exception is only printed.
     */
    static public void closeStream(InputStream in, OutputStream out){
        try{
            if(in != null){
                in.close();
            }
            if(out != null){
                out.close();
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }
}
