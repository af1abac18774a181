/*
 * Inherits all upload handling; the tests reach it through upload.action.
 */
package cn.com.midelia.example;

import cn.com.midelia.web.actions.io.UploadBaseAction;

public class UploadAction extends UploadBaseAction {
	private static final long serialVersionUID = 3923370950151785247L;
}
