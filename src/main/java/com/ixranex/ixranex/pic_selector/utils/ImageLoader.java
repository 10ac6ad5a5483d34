/*
 * Loads local image files into ImageViews. A cache hit is shown at once; otherwise a decode task
 * is queued, run on a fixed pool, scaled to the view, cached and posted back to the main thread.
 * Each view is tagged with its latest path, and a finished load sets its bitmap only if the tag
 * still matches.
 */
package com.ixranex.ixranex.pic_selector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在后台线程按控件大小压缩解码，结果缓存在内存中，回到主线程显示
 */
public class ImageLoader {

	/** 任务的执行顺序：先进先出或后进先出 */
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	/** 图片缓存 */
	private LruCache<String, Bitmap> mLruCache;
	/** 执行加载任务的线程池 */
	private ExecutorService mThreadPool;
	/** 等待执行的任务 */
	private LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private Type mType;
	/** 把图片交给主线程显示 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		// The cache is sized in bytes: sizeOf counts row bytes times height for each bitmap, and a
		// 256 MB heap limit gives a 32 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 第一次调用时的线程数和顺序决定加载器的配置
	 */
	public static ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader(threadCount, type);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 在 imageView 上显示本地图片 path。控件被复用时只显示最后一次请求的图片
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The tag is set before the cache check, so any earlier request still in flight for this
		// view sees a mismatch and drops its result.
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// Clears the picture left by the view's previous item while the new one decodes.
		imageView.setImageBitmap(null);
		// Read here, before the task is queued, so the worker uses plain numbers instead of
		// reading the view.
		final int[] size = getImageViewSize(imageView);
		addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampledBitmap(path, size[0], size[1]);
				if (bitmap == null) {
					return;
				}
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 任务先进队列，线程空闲时按 FIFO / LIFO 取出执行
	 */
	private void addTask(Runnable task) {
		synchronized (mTaskQueue) {
			mTaskQueue.add(task);
		}
		// Each added task submits one worker run that pops exactly one queued task, so with LIFO
		// the most recently requested paths are decoded first.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next;
				synchronized (mTaskQueue) {
					if (mTaskQueue.isEmpty()) {
						return;
					}
					next = mType == Type.LIFO ? mTaskQueue.removeLast() : mTaskQueue.removeFirst();
				}
				next.run();
			}
		});
	}

	/**
	 * 控件要显示的宽高，未测量时依次取布局参数、最大宽高、屏幕宽高
	 */
	private int[] getImageViewSize(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// An unset maximum reads as Integer.MAX_VALUE, and layout values such as match_parent are
		// negative. Both fall through to the screen size, which also keeps the divisor in
		// decodeSampledBitmap above zero.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = metrics.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = metrics.heightPixels;
		}
		return new int[] { width, height };
	}

	/**
	 * 按要求的宽高算出压缩比例后解码
	 */
	private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
			// Example: a 4000x3000 file for a 400x400 view gives ratios 10 and 8, so inSampleSize
			// is 10. If the file can't be decoded, the final decodeFile returns null and the task
			// skips it.
			int widthRatio = Math.round(options.outWidth * 1.0f / reqWidth);
			int heightRatio = Math.round(options.outHeight * 1.0f / reqHeight);
			inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

}
