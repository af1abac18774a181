/*
 * Base for download actions. A subclass calls one of the download overloads to record a file name
 * and either an open stream or a file path, then returns DOWNLOAD. getDownloadFile returns the
 * given stream or lazily opens the path, skipping leading bytes and setting the content length.
 */
package cn.com.midelia.web.actions.io;

import cn.com.midelia.web.actions.FocuBaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public abstract class DownloadBaseAction extends FocuBaseAction {
	private static final long serialVersionUID = 3408396795347927071L;
	protected static final String DOWNLOAD = "down";
	private String downloadFileName;
	public String getFileName() {
		return fileName;
	}

	protected String mimeType = "application/octet-stream";

	/**
	 * The name's bytes in the platform default charset are reread as ISO8859-1, so a header built
	 * from it carries those raw bytes; downloadFileName is returned when no name was recorded or
	 * the conversion fails.
	 */
	public String getDownloadFileName() {
		try {
			if(StringUtils.isNotBlank(getFileName())){
				return new String(getFileName().getBytes(), "ISO8859-1");
			}
			return downloadFileName;
		} catch (UnsupportedEncodingException e) {
			return downloadFileName;
		}
		
	}

	public String getAbsolutePath() {
		return absolutePath;
	}
	private long skip = 0;
	private String fileName;
	private InputStream in = null;

	private String absolutePath;

	protected String download(String fileName, InputStream in) {
		this.fileName = fileName;
		this.in = in;
		return DOWNLOAD;
	}

	protected String download(String fileName, String path) {
		this.fileName = fileName;
		this.absolutePath = path;
		return DOWNLOAD;
	}

	/**
	 * A stream passed to download takes priority; otherwise the file at absolutePath is opened on
	 * first call. The content length is the file length minus skip, cast to int: a 1000-byte file
	 * with skip 200 gives 800.
	 */
	public InputStream getDownloadFile() throws Exception {
		if (in == null) {
			File f = new File(absolutePath);
			ServletActionContext.getResponse().setContentLength((int) (f.length() - skip));
			in = new FileInputStream(f);
			in.skip(skip);
		}
		return in;
	}

	public long getSkip() {
		return skip;
	}

	public void setSkip(long skip) {
		this.skip = skip;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
}
