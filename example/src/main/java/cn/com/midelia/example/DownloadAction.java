/*
 * Sends one file from below the resource physic path, named by the path parameter, through the
 * inherited download, and refuses paths that resolve outside that root.
 */
package cn.com.midelia.example;

import cn.com.midelia.config.Config;
import cn.com.midelia.web.actions.io.DownloadBaseAction;
import cn.com.midelia.web.constant.ResultKey;

import java.io.File;

/**
 * 
 * 下载上传返回的url所指的文件(读自basic.physic.path下)
 * 
 */
public class DownloadAction extends DownloadBaseAction {
	private static final long serialVersionUID = -1848140727307264216L;
	private String path;

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String execute() throws Exception {
		// Drops any query, so "s/uploads/example/d.txt?t=1" becomes "s/uploads/example/d.txt" and
		// its download name becomes "d.txt".
		String file = path.split("\\?")[0];
		String root = Config.getInstance().getResPhysicPath();
		// The separator is appended so that a sibling folder such as rootX fails the prefix test,
		// and "../d.txt" is denied.
		if(!new File(root + file).getCanonicalPath().startsWith(new File(root).getCanonicalPath() + File.separator)){
			return ResultKey.ACCESS_DENIED;
		}
		return download(file.substring(file.lastIndexOf('/') + 1), root + file);
	}
}
