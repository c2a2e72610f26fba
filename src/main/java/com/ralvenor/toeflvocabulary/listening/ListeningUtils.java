/*
 * Static helpers for the listening feature: a downloader with an on-disk text cache, an age-based
 * freshness test, URL encoding, duration formatting, a fallback picker over Talk fields and an
 * asset text reader. Cached reads run readCachedText → downloadIntoDirectory → downloadToFile,
 * which streams the HTTP body into a .ing file beside the target and renames it over the target.
 * sessionCookie is shared mutable state: while it is non-empty, every download sends it as a
 * Cookie header.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ralvenor.toeflvocabulary.listening.model.Talk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class ListeningUtils {

	public static String sessionCookie = "";


	public static class CachedFileLoader {

		/**
		 * Returns the file's text with every line, the last one included, ended by \r\n. It
		 * returns null if no file exists afterwards or if reading throws.
		 */
		public static String readCachedText(String dataurl, File base, String fileName, Context context, long outdated_sec, boolean checkExist, boolean retry, boolean changeFilePermission) {
			try {
				File cachefile = new File(base, fileName);

				// A stale but non-empty file is fetched again only when checkExist is true,
				// because downloadToFile otherwise returns an existing non-empty file untouched.
				if ((cachefile.exists() == false) || (isFileFresh(cachefile, outdated_sec) == false) || (cachefile.length() == 0)) {
					// data cache is not exist or outdated
					downloadIntoDirectory(dataurl, base, fileName, checkExist, retry, changeFilePermission);
				}

				// The download result is ignored. On a first fetch that gets a 404, only the empty
				// placeholder exists, so the method returns an empty string.
				if (cachefile.exists()) {
					BufferedReader bufferreader = new BufferedReader(new InputStreamReader(new FileInputStream(cachefile), "UTF-8"));
					StringBuffer buffer = new StringBuffer();
					String line;
					while ((line = bufferreader.readLine()) != null) {
						buffer.append(line);
						buffer.append("\r\n");
					}
					bufferreader.close();
					return buffer.toString();
				}
			} catch (Exception e) {
				Log.d("dev.log", e.getMessage());
			}
			return null;
		}

		/**
		 * Returns the absolute path on HTTP 200 and an empty string on 404. It returns null for a
		 * null file, a malformed or non-HTTP URL (the cast throws), an I/O error or any other
		 * status.
		 */
		public static String downloadToFile(final String URL, File download_file, boolean checkFileExist, boolean retry, boolean changeFilePermission) {

			if (download_file == null)
				return null;

			// A missing target is first created empty, so it exists even if the fetch fails.
			if (download_file.exists() == false) {

				try {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(download_file));
					if (bos != null)
						bos.close();
					else
						return null;

				} catch (java.io.IOException ie) {
					Log.e("Utils", "IOException ", ie);
					Log.d("dev.log", ie.getMessage());

				} catch (Exception e) {
					Log.e("Utils", "Exception ", e);
					Log.d("dev.log", e.getMessage());
				}

			} else {
				try {
					// An existing empty file is always fetched again.
					if ((true != checkFileExist) && (download_file.length() > 0))
						return download_file.getAbsolutePath();
				} catch (Exception e) {
					Log.e("Utils", "Exception ", e);
				}
			}

			try {
				URL aURL = new URL(URL);
				URLConnection conn = aURL.openConnection();

				HttpURLConnection httpConn = (HttpURLConnection) conn;

				if (ListeningUtils.sessionCookie.length() > 0) {
					conn.setRequestProperty("Cookie", sessionCookie);
					conn.setDoOutput(true);
				}

				if (httpConn == null) {
					Log.e("Utils", "httpConn == null!!!!  -" + URL);
				}

				int responseCode = 0;
				if (httpConn != null) {
					responseCode = httpConn.getResponseCode();
				}

				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream is = httpConn.getInputStream();

					File temp_file = download_file;

					// download into a temporary ".ing" file beside the target, then move it over the target
					int nIndex = download_file.getAbsolutePath().lastIndexOf(File.separator);
					// For /sdcard/a/b.json the temporary file is /sdcard/a/b.json.ing. With only a
					// leading separator (nIndex 0), data goes straight into the target.
					if (0 < nIndex) {
						temp_file = new File(download_file.getAbsolutePath().substring(0, nIndex), download_file.getAbsolutePath().substring(nIndex, download_file.getAbsolutePath().length()) + ".ing");
						// mkdirs creates parent folders, and delete then removes any .ing entry,
						// whether a directory or an old file.
						temp_file.mkdirs();
						temp_file.delete();
					}
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(temp_file));
					BufferedInputStream bis = new BufferedInputStream(is);

					byte buf[] = new byte[8192];
					for (; ; ) {
						int readSize = bis.read(buf, 0, buf.length - 1);
						if (readSize == -1)
							break;
						bos.write(buf, 0, readSize);
					}
					bos.flush();
					bos.close();

					// Deleting the old target, such as the empty placeholder, clears the way for
					// the rename.
					if (temp_file.getAbsolutePath().equalsIgnoreCase(download_file.getAbsolutePath())) {
					} else {
						download_file.delete();
						temp_file.renameTo(download_file);
					}

					return download_file.getAbsolutePath();

				} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					Log.d("Utils", " HTTP_NOT_FOUND !! " + download_file.getAbsolutePath() + " url :" + URL);
					return "";
				} else if (httpConn == null) {
					Log.e("Utils", "HTTP ERROR(" + responseCode + ") : " + URL);
				}

			} catch (MalformedURLException me) {

				Log.e("Utils", "MalformedURLException " + download_file.getAbsolutePath() + " url :" + URL, me);
				return null;
			} catch (IOException ie) {

				Log.e("Utils", "IOException " + download_file.getAbsolutePath() + " url :" + URL, ie);
				return null;

			} catch (Exception e) {

				Log.e("Utils", "Exception " + download_file.getAbsolutePath() + " url :" + URL, e);
				return null;
			}
			return null;
		}

		public static String downloadIntoDirectory(final String URL, File dir, String filename, boolean checkFileExist, boolean retry, boolean changeFilePermission) {

			if (dir == null) {
				try {
					File download_file = new File(filename);
					return downloadToFile(URL, download_file, checkFileExist, retry, changeFilePermission);
				} catch (Exception e) {
				}
				return null;
			}

			try {
				dir.mkdirs();
			} catch (Exception e) {
			}

			File download_file = new File(dir, filename);
			return downloadToFile(URL, download_file, checkFileExist, retry, changeFilePermission);
		}
	}

	/*
	 * return : true означаетдата является свежей
	 */
	private static boolean isFileFresh(File dataFile, long updateIntervalSec) {
		try {
			// Modified at T with an interval of 3600 seconds, the file is fresh until T +
			// 3,600,000 ms. A missing file has lastModified 0, so it is measured from the epoch.
			if (System.currentTimeMillis() < (dataFile.lastModified() + 1000L * updateIntervalSec)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception E) {
		}
		return false;
	}

	private static String cachedString;

	public static String urlEncode(String str) {
		String rs = null;
		try {
			// Spaces become + and reserved characters are percent-encoded, so "a b&c" becomes
			// "a+b%26c".
			rs = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("dev.log", "callGoogleToTranslate: ", e);
		}
		return rs;
	}

	public static String formatDuration(long milliseconds) {
		// 3,723,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3723 − 3720 = 3 seconds, printed as
		// 01:02:03. Hours do not wrap at 24.
		return String.format("%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(milliseconds),
				TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
				TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
		);
	}

	public static void logDebug(String rs) {
		Log.d("dev.log", rs);
	}

	/**
	 * Index 0 gives date, else speaker; 1 gives author, else category; 2 gives summary, else
	 * imageUrl; 3 gives imageUrl, else audioUrl. Any other index, or both fields null, ends in
	 * category, which may itself be null.
	 */
	public static String selectTranslation(Talk talk, int i) {
		if ((0 == i)) {
			if (null != talk.getDate())
				return talk.getDate();

			if (null != talk.getSpeaker())
				return talk.getSpeaker();
		}

		if ((1 == i)) {
			if (null != talk.getAuthor())
				return talk.getAuthor();

			if (null != talk.getCategory())
				return talk.getCategory();
		}

		if ((2 == i)) {
			if (null != talk.getSummary())
				return talk.getSummary();

			if (null != talk.getImageUrl())
				return talk.getImageUrl();
		}
		if ((3 == i)) {
			if (null != talk.getImageUrl())
				return talk.getImageUrl();

			if (null != talk.getAudioUrl())
				return talk.getAudioUrl();
		}

		return talk.getCategory();
	}

	public static String readAssetText(String fileNamePath, Context context) {
		StringBuilder buffer = new StringBuilder();
		InputStreamReader isr = null;
		InputStream inputStream = null;
		BufferedReader br = null;
		try {
			inputStream = context.getResources().getAssets().open(fileNamePath, AssetManager.ACCESS_RANDOM);
			isr = new InputStreamReader(inputStream);
			br = new BufferedReader(isr);
			String readString;
			while ((readString = br.readLine()) != null) {
				// Lines are joined with no separator, so the lines ab and cd give abcd.
				buffer.append(readString);
			}
		} catch (Exception e) {
			// Errors are swallowed: a missing asset yields an empty string, and a failure mid-read
			// yields the text read so far.
			e.getMessage();
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return buffer.toString();
	}
}
