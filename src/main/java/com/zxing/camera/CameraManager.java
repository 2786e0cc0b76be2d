package com.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scanner: opens it onto the preview surface in portrait, and hands
 * single preview frames (NV21) to a handler on request.
 */
public final class CameraManager
{
	/** Largest preview taken, in pixels; bigger frames only slow decoding. */
	private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

	private static CameraManager s_cameraManager;

	private final Context m_context;
	private Camera m_camera;
	private int m_s32PreviewWidth;
	private int m_s32PreviewHeight;
	private boolean m_bIsPreviewing;

	public static void init(Context context)
	{
		if (s_cameraManager == null)
		{
			s_cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get()
	{
		return s_cameraManager;
	}

	private CameraManager(Context context)
	{
		m_context = context;
	}

	/**
	 * Opens the camera onto holder, with the preview size that best fits layoutCamera, the view
	 * that shows it. Throws IOException when there is no camera or the surface is refused.
	 */
	public void openDriver(SurfaceHolder holder, RelativeLayout layoutCamera) throws IOException
	{
		if (m_camera != null)
			return;
		Camera camera = Camera.open();
		if (camera == null)
			throw new IOException("No back camera");
		try
		{
			camera.setPreviewDisplay(holder);
			configure(camera, layoutCamera);
		}
		catch (IOException | RuntimeException e)
		{
			camera.release();
			throw e;
		}
		m_camera = camera;
	}

	private void configure(Camera camera, RelativeLayout layoutCamera)
	{
		int s32ViewWidth = layoutCamera.getWidth();
		int s32ViewHeight = layoutCamera.getHeight();
		if (s32ViewWidth == 0 || s32ViewHeight == 0)
		{
			DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
			s32ViewWidth = dm.widthPixels;
			s32ViewHeight = dm.heightPixels;
		}
		// The screen is portrait and camera sizes are landscape, so the view's sides swap.
		float fViewRatio = (float) Math.max(s32ViewWidth, s32ViewHeight) / Math.min(s32ViewWidth, s32ViewHeight);

		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null)
		{
			for (Camera.Size size : sizes)
			{
				if (size.width * size.height > MAX_PREVIEW_PIXELS)
					continue;
				if (best == null || isBetter(size, best, fViewRatio))
					best = size;
			}
		}
		if (best != null)
			parameters.setPreviewSize(best.width, best.height);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		camera.setParameters(parameters);
		camera.setDisplayOrientation(90);

		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		m_s32PreviewWidth = previewSize.width;
		m_s32PreviewHeight = previewSize.height;
	}

	// Closer aspect ratio wins; on a tie, the larger size.
	private static boolean isBetter(Camera.Size size, Camera.Size best, float fViewRatio)
	{
		float fDiff = Math.abs((float) size.width / size.height - fViewRatio);
		float fBestDiff = Math.abs((float) best.width / best.height - fViewRatio);
		if (Math.abs(fDiff - fBestDiff) > 0.01f)
			return fDiff < fBestDiff;
		return size.width * size.height > best.width * best.height;
	}

	public void closeDriver()
	{
		if (m_camera != null)
		{
			stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}

	public void startPreview()
	{
		if (m_camera != null && !m_bIsPreviewing)
		{
			m_camera.startPreview();
			m_bIsPreviewing = true;
		}
	}

	public void stopPreview()
	{
		if (m_camera != null && m_bIsPreviewing)
		{
			m_camera.setOneShotPreviewCallback(null);
			m_camera.stopPreview();
			m_bIsPreviewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with arg1/arg2 = frame width/height
	 * and obj = the NV21 bytes.
	 */
	public void requestPreviewFrame(final Handler handler, final int what)
	{
		if (m_camera == null || !m_bIsPreviewing)
			return;
		final int s32Width = m_s32PreviewWidth;
		final int s32Height = m_s32PreviewHeight;
		m_camera.setOneShotPreviewCallback(new Camera.PreviewCallback()
		{
			@Override
			public void onPreviewFrame(byte[] data, Camera camera)
			{
				handler.obtainMessage(what, s32Width, s32Height, data).sendToTarget();
			}
		});
	}
}
