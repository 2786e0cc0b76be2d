package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.activity.MaCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of MaCaptureActivity: takes a preview frame, decodes it on a decode thread
 * and asks for the next frame until one holds a code; that result goes to handleDecode and the
 * loop waits for restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler
{
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State
	{
		PREVIEW, SUCCESS, DONE
	}

	private final MaCaptureActivity m_activity;
	private final MultiFormatReader m_reader = new MultiFormatReader();
	private final HandlerThread m_decodeThread;
	private final Handler m_decodeHandler;
	private State m_state;

	/**
	 * decodeFormats and characterSet may be null: every format zxing knows, and its own charset
	 * guess.
	 */
	public CaptureActivityHandler(MaCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet)
	{
		super(Looper.getMainLooper());
		m_activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty())
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null)
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		m_reader.setHints(hints);

		m_decodeThread = new HandlerThread("decode");
		m_decodeThread.start();
		m_decodeHandler = new Handler(m_decodeThread.getLooper(), new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				if (msg.what == DECODE)
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				return true;
			}
		});

		m_state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case DECODE_SUCCEEDED:
			m_state = State.SUCCESS;
			m_activity.handleDecode((Result) msg.obj, (Bitmap) msg.getData().getParcelable(BARCODE_BITMAP));
			break;
		case DECODE_FAILED:
			// Nothing found in that frame: try the next one.
			if (m_state == State.PREVIEW)
				CameraManager.get().requestPreviewFrame(m_decodeHandler, DECODE);
			break;
		}
	}

	/** Starts scanning again after a result. */
	public void restartPreviewAndDecode()
	{
		if (m_state == State.SUCCESS)
		{
			m_state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(m_decodeHandler, DECODE);
			m_activity.drawViewfinder();
		}
	}

	/** Stops the preview and the decode thread; no result arrives after this returns. */
	public void quitSynchronously()
	{
		m_state = State.DONE;
		CameraManager.get().stopPreview();
		m_decodeThread.quit();
		try
		{
			m_decodeThread.join(500);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	// Runs on the decode thread. The whole frame is searched, so a code anywhere in view is found.
	private void decode(byte[] data, int s32Width, int s32Height)
	{
		Result result = null;
		PlanarYUVLuminanceSource source = null;
		try
		{
			source = new PlanarYUVLuminanceSource(data, s32Width, s32Height, 0, 0, s32Width, s32Height, false);
			result = m_reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (ReaderException | IllegalArgumentException e)
		{
			// No code in this frame, or a frame of the wrong size.
		}
		finally
		{
			m_reader.reset();
		}

		if (result == null)
		{
			obtainMessage(DECODE_FAILED).sendToTarget();
			return;
		}
		Message message = obtainMessage(DECODE_SUCCEEDED, result);
		Bundle bundle = new Bundle();
		bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		message.setData(bundle);
		message.sendToTarget();
	}
}
