/*
 * Downloads one URI over HTTP GET into a file named after the URI's last path segment inside a
 * given directory. It then notifies the listener with the file's absolute path, but only when the
 * status was 2xx and the body copied without an IO error. It runs synchronously on whatever thread
 * calls run.
 */
package co.midalor.sdk.internal.net.action.v2.skin.download;

import android.net.Uri;

import co.midalor.util.logger.RaveLog;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadingRunnable implements Runnable {
	private final static String TAG = FileDownloadingRunnable.class.getSimpleName();

	public static interface OnFileDownloadedListener {
		public void onFileDownloaded(String filePath);
	}

	private Uri uri;
	private File dir;
	private File file;
	private OnFileDownloadedListener onFileDownloadedListener;

	public FileDownloadingRunnable(Uri uri, String directoryForDownloadedFile) {
		this.uri = uri;
		this.dir = new File(directoryForDownloadedFile);
		file = new File(directoryForDownloadedFile, uri.getLastPathSegment());
	}

	@Override
	public void run() {
		// The directory is created before copying because FileOutputStream fails when the parent
		// is missing.
		dir.mkdirs();
		dir.mkdir();

		boolean copyWasSuccessfull = copyFileFromUri();

		// The listener is not called on any failure, so callers receive no error callback.
		if (copyWasSuccessfull && onFileDownloadedListener != null) {
			onFileDownloadedListener.onFileDownloaded(file.getAbsolutePath());
		}
	}

	private boolean copyFileFromUri() {
		boolean wasSuccessfull = true;
		InputStream input = null;
		OutputStream output = null;
		// Instantiate the DefaultHttpClient class
		DefaultHttpClient client = new DefaultHttpClient();
		HttpUriRequest request = new HttpGet(uri.toString());
		try {
			HttpResponse result = client.execute(request);
			int statusCode = result.getStatusLine().getStatusCode();
			// Any status outside 200 to 299, such as 304 or 404, returns false before a file is
			// created. The finally block still shuts the client down.
			if (statusCode < 200 || statusCode >= 300) {
				RaveLog.e(TAG, "unexpected status code: " + statusCode);
				return false;
			}
            // The content type is only logged and is not checked.
            Header headerContentType = result.getEntity().getContentType();
            if (headerContentType != null) {
                RaveLog.e(getClass().getSimpleName(), "content type: " + headerContentType.getName() + " : " +
                        headerContentType.getValue());
            }
			input = result.getEntity().getContent();
			output = new BufferedOutputStream(new FileOutputStream(file), 2048);
			copyStream(input, output);
		} catch (ClientProtocolException e) {
			RaveLog.e(TAG, e.getMessage(), e);
			wasSuccessfull = false;
		} catch (MalformedURLException e) {
			RaveLog.e(TAG, e.getMessage(), e);
			wasSuccessfull = false;
		} catch (IOException e) {
			RaveLog.e(TAG, e.getMessage(), e);
			wasSuccessfull = false;
		} finally {
			// The buffered output is closed first so its buffer is written, then the response
			// stream is closed, then the client's connections are released.
			closeStream(output);
			closeStream(input);
			client.getConnectionManager().shutdown();
		}

		return wasSuccessfull;
	}

	private void closeStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				RaveLog.e(TAG, e.getMessage(), e);
			}
		}
	}

	private void copyStream(InputStream input, OutputStream output) throws IOException {
		int count;
		byte data[] = new byte[1024];
		// Copies in 1024-byte chunks until end of stream, then flushes so the buffered tail
		// reaches the file.
		while ((count = input.read(data)) != -1) {
			output.write(data, 0, count);
		}

		output.flush();
	}

	public void setOnFileDownloadedListener(OnFileDownloadedListener onFileDownloadedListener) {
		this.onFileDownloadedListener = onFileDownloadedListener;
	}
}
