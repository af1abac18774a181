/*
 * Base for upload actions that receive parallel lists of files, names and content types, matched
 * by index. execute rejects a folder containing a parent-directory step. It checks each file's
 * type against allowType and copies it to s/uploads/<folder>/<date>/<uuid><suffix>. The root is a
 * configured physical path or the servlet context's real path. The outcome is reported through ret
 * and url, not through the result name.
 */
package cn.com.midelia.web.actions.io;

import cn.com.midelia.commons.util.FileUtil;
import cn.com.midelia.config.Config;
import cn.com.midelia.web.actions.FocuBaseAction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public abstract class UploadBaseAction extends FocuBaseAction {
	private static final long serialVersionUID = 7891540828680969444L;
	protected List<File> upload;
	protected List<String> uploadFileName;
	protected List<String> uploadContentType;
	protected String folder;
	protected String imgUrl = null;
	protected String url;

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public List<File> getUpload() {
		return upload;
	}

	public void setUpload(List<File> upload) {
		this.upload = upload;
	}

	/**
	 * ret is 0 on success, -1 for missing files or a bad folder, -2 for a disallowed type, and -3
	 * when an exception is caught.
	 */
	protected int ret = 0;
	protected String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	protected Map<String, Object> allowType = new HashMap<String, Object>();
	/**
	 * "image/png,image/jpeg" adds two keys; entries are not trimmed, so spaces become part of a
	 * key, and only the keys are ever checked.
	 */
	public void setAllowType(String allowType) {
		String[] allowTypes = allowType.split(",");
		for(String type : allowTypes){
			this.allowType.put(type, System.currentTimeMillis());
		}
	}
	private boolean checkType = true;

	public boolean isCheckType() {
		return checkType;
	}

	public void setCheckType(boolean checkType) {
		this.checkType = checkType;
	}

	/**
	 * The message goes into url, so url holds either the saved file's link or the error text.
	 */
	protected String sendError(int ret, String msg) {
		this.ret = ret;
		this.url = msg;
		return SUCCESS;
	}

	public List<String> getUploadFileName() {
		return uploadFileName;
	}

	public void setUploadFileName(List<String> uploadFileName) {
		this.uploadFileName = uploadFileName;
	}

	public List<String> getUploadContentType() {
		return uploadContentType;
	}

	public void setUploadContentType(List<String> uploadContentType) {
		this.uploadContentType = uploadContentType;
	}

	protected String getFileName(String suffix) throws Exception {
		return UUID.randomUUID() + suffix;
	}

	protected String getSavePath() throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	public String execute() throws Exception {
		try {
			if (this.getUpload() != null && this.getUpload().size() != 0) {
				// The folder is wrapped in slashes and backslashes are normalised, so "../x"
				// becomes "/../x/" and "a\..\b" becomes "/a/../b/"; both are rejected.
				if(("/" + folder + "/").replace('\\', '/').contains("/../")){
					return sendError(-1, "参数错误!");
				}
				for(int i = 0; i < this.getUpload().size(); i ++){
					File uploadFile = this.getUpload().get(i);
					String contentType = this.getUploadContentType().get(i);
					String suffix = ".png";
					// The suffix starts at the first dot: "a.tar.gz" gives ".tar.gz", and a name
					// with no dot keeps ".png".
					if(this.getUploadFileName().get(i).indexOf('.') != -1){
						suffix = this.getUploadFileName().get(i).substring(this.getUploadFileName().get(i).indexOf('.'));
					}
					// With checkType on, both the client-reported content type and the servlet
					// context's MIME type for the suffix must be allowed keys.
					if(checkType && (!allowType.containsKey(contentType)
							|| !allowType.containsKey(ServletActionContext.getServletContext().getMimeType(suffix)))){
						return sendError(-2, "您上传了不被允许的文件格式,请重新选择.");
					}
					String relativePath = "s/uploads/" + folder + "/" + getSavePath() + "/";
					String filename = this.getFileName(suffix);
					String savePath = null;
					// A non-blank physical path is joined to the relative path with no separator
					// added.
					String physicalPath = Config.getInstance().getResPhysicPath();
					if(StringUtils.isBlank(physicalPath)){
						savePath = ServletActionContext.getServletContext().getRealPath(relativePath);
					}else{
						savePath = physicalPath + relativePath;
					}
					imgUrl = relativePath + filename;
					// The target's parent directory is created, with any missing parents, before
					// copying.
					File saveFileDir = new File(savePath + File.separatorChar
							+ filename).getParentFile();
					if (!saveFileDir.exists()) {
						saveFileDir.mkdirs();
					}
					FileUtil.copy(uploadFile, new File(savePath
							+ File.separatorChar + filename));
					// Each pass overwrites url and imgUrl, so after several files only the last
					// file's link remains; the timestamp query differs on each upload.
					url = relativePath + filename + "?t="
							+ System.currentTimeMillis();
				}
			} else {
				return sendError(-1, "参数错误!");
			}
			// ActionSupport.execute returns SUCCESS, so success and the error paths end with the
			// same result name.
			return super.execute();
		} catch (Exception e) {
			e.printStackTrace();
			// Files copied before the exception stay on disk.
			return sendError(-3, "服务器处理繁忙，请稍候重试.");
		}

	}

}
