package com.lf.view.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.lf.tools.log.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image view that draws its image as a circle. setImagePath loads the image from the app's
 * assets ("assets/name.png"), from the web (an http or https address, downloaded off the main
 * thread and kept in memory) or from a file.
 */
public class CircleImageView extends ImageView {

	private static final String ASSETS = "assets/";

	/** Downloaded images by address, so list rows do not fetch them again. */
	private static final LruCache<String, Bitmap> sWebImages = new LruCache<String, Bitmap>(32);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mPath;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImagePath(final String path) {
		mPath = path;
		if (path == null || "".equals(path)) {
			return;
		}

		if (path.startsWith("http://") || path.startsWith("https://")) {
			Bitmap cached = sWebImages.get(path);
			if (cached != null) {
				setImageBitmap(cached);
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = download(path);
					if (bitmap == null) {
						return;
					}
					sWebImages.put(path, bitmap);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A recycled row may have been given another path meanwhile.
							if (path.equals(mPath)) {
								setImageBitmap(bitmap);
							}
						}
					});
				}
			}).start();
		} else if (path.startsWith(ASSETS)) {
			InputStream in = null;
			try {
				in = getContext().getAssets().open(path.substring(ASSETS.length()));
				setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				MyLog.d("CircleImageView: no asset " + path);
			} finally {
				close(in);
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		}
	}

	private static Bitmap download(String path) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			in = connection.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			MyLog.d("CircleImageView: download failed " + path + " " + e);
			return null;
		} finally {
			close(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0
				|| width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}

		// The image fills the circle (centre crop).
		float diameter = Math.min(width, height);
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, diameter / 2f, mPaint);
	}
}
