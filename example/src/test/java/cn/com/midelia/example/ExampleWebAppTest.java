/*
 * Drives each example action through the example Struts setup, using the mock request, response
 * and session of StrutsJUnit4TestCase. login places a user straight into the session without going
 * through login.action. upload runs UploadAction with a single file and returns its ret and url
 * joined by a space. Tests that run several actions call finishExecution between them.
 */
package cn.com.midelia.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.midelia.config.Config;
import cn.com.midelia.web.constant.Global;
import cn.com.midelia.web.listeners.SetJdbcConfigListener;

import com.opensymphony.xwork2.ActionProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.servlet.ServletContextEvent;

import org.apache.struts2.junit.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * 
 * 通过示例的struts.xml执行每项功能
 * 
 */
public class ExampleWebAppTest extends StrutsJUnit4TestCase<Object> {

	private void login(String user) {
		// Sets the same attribute that checkLogin and securityIntercept read.
		request.getSession().setAttribute(Global.CURRENT_USER_SESSION_KEY, user);
	}

	/** 同executeAction, 但允许重定向和非200状态的结果 */
	private void serve(String uri) throws Exception {
		request.setRequestURI(uri);
		dispatcher.serviceAction(request, response, getActionMapping(request));
	}

	private String upload(String contentType, File file) throws Exception {
		ActionProxy proxy = getActionProxy("/upload.action");
		// getActionProxy给请求换了新的session, 之后再登录
		login("bob");
		UploadAction action = (UploadAction) proxy.getAction();
		// The three lists run in parallel, so index 0 of each describes the same file.
		action.setUpload(Collections.singletonList(file));
		action.setUploadFileName(Collections.singletonList(file.getName()));
		action.setUploadContentType(Collections.singletonList(contentType));
		proxy.execute();
		// Gives for example "0 s/uploads/example/<date>/..." on success, or "-2 ..." for a refused
		// type.
		return action.getRet() + " " + action.getUrl();
	}

	@Test
	public void settingsComeFromConfigPropertiesWithDefaults() {
		Config config = Config.getInstance();
		assertTrue(config.isDebugEnable());
		assertEquals("示例中心", config.defaultTitle());
		assertEquals("叮当在线", config.getDingDangOnlineTitle());
		assertEquals("db.properties", config.get("db_file"));
	}

	@Test
	public void jsonRepliesWithAndWithoutCallback() throws Exception {
		// Without a user parameter login fails, and the reply is forwarded to json.jsp.
		executeAction("/login.action");
		assertEquals("{\"success\":false}", findValueAfterExecute("json"));
		assertEquals("/WEB-INF/json.jsp", response.getForwardedUrl());
		finishExecution();
		request.setParameter("user", "bob");
		// A plain callback name wraps the JSON as JSONP: cb({...}).
		request.setParameter("callback", "cb");
		executeAction("/login.action");
		assertEquals("cb({\"success\":true})", findValueAfterExecute("json"));
		assertEquals("bob", request.getSession().getAttribute(Global.CURRENT_USER_SESSION_KEY));
		finishExecution();
		// A callback holding markup brings back unwrapped JSON.
		request.setParameter("callback", "<b>cb</b>");
		executeAction("/login.action");
		assertEquals("{\"success\":false}", findValueAfterExecute("json"));
	}

	@Test
	public void guardRedirectsToLoginWhenNotLoggedIn() throws Exception {
		// With no session user the guard sets the ___timeout header and redirects, passing the
		// path without .action as from.
		serve("/page.action");
		assertEquals("true", response.getHeader("___timeout"));
		assertEquals("/login.action?from=%2Fpage", response.getRedirectedUrl());
	}

	@Test
	public void guardLetsLoginedWebPageThroughAndStoresItsUrl() throws Exception {
		login("bob");
		request.setParameter("a", "1");
		// System.out is captured so the guard's elapsed-time line can be checked. The finally
		// block restores it even if the action throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			executeAction("/page.action");
		} finally {
			System.setOut(out);
		}
		assertEquals("{\"success\":true,\"result\":\"示例中心\"}", findValueAfterExecute("json"));
		String stored = (String) request.getSession().getAttribute(Global.LAST_LOGIN_URL_SESSION_KEY);
		// The stored URL keeps its query and is Base64-encoded, then URL-encoded, so both layers
		// are undone here.
		assertEquals("http://localhost/page.action?a=1",
				new String(Base64.getDecoder().decode(URLDecoder.decode(stored, "UTF-8")), "UTF-8"));
		assertTrue(printed.toString().contains("request path:/page,elapsed time:"));
	}

	@Test
	public void guardLeavesOtherMethodsToSecurityIntercept() throws Exception {
		login("bob");
		// bob is logged in but is not admin, so securityIntercept refuses the call.
		serve("/admin.action");
		assertEquals(403, response.getStatus());
		assertEquals("true", response.getHeader("___authority"));
		finishExecution();
		// Making admin the session user lets the same method run.
		login("admin");
		executeAction("/admin.action");
		assertEquals("{\"success\":true,\"result\":true}", findValueAfterExecute("json"));
	}

	@Test
	public void guardAnswersMethodNotFound() throws Exception {
		// A URI with no matching action method is answered with 404.
		serve("/missing.action");
		assertEquals(404, response.getStatus());
	}

	@Test
	public void actionExceptionIsAnsweredAsServiceJson() throws Exception {
		login("bob");
		// The ServiceException thrown by fail ends in a redirect to service.action. That action
		// then reports the message, with code 42 as error.
		serve("/fail.action");
		assertEquals("/service.action", response.getRedirectedUrl());
		finishExecution();
		executeAction("/service.action");
		assertEquals("{\"success\":false,\"message\":\"example failure\",\"error\":42}", findValueAfterExecute("json"));
	}

	@Test
	public void exceptionPageAndServiceWithoutServiceException() throws Exception {
		// With no stored exception, the page sends error -1 and a fixed message in its headers.
		executeAction("/exception.action");
		assertEquals("-1", response.getHeader("error"));
		assertEquals("服务器发生了不可预知的异常,请通知我们:12345678!", response.getHeader("message"));
		finishExecution();
		// A stored exception that is not a ServiceException gives error 1 and its own message. For
		// service.action the JSON then has no error field.
		request.getSession().setAttribute(Global.GLOBAL_SERVICE_EXCEPTION_SESSION_KEY, new IllegalStateException("boom"));
		executeAction("/exception.action");
		assertEquals("1", response.getHeader("error"));
		assertEquals("boom", response.getHeader("message"));
		finishExecution();
		request.getSession().setAttribute(Global.GLOBAL_SERVICE_EXCEPTION_SESSION_KEY, new IllegalStateException("boom"));
		executeAction("/service.action");
		assertEquals("{\"success\":false,\"message\":\"boom\"}", findValueAfterExecute("json"));
	}

	@Test
	public void captchaWritesPngAndStoresItsAnswer() throws Exception {
		// verifyKey names the session attribute that receives the four-character answer.
		request.setParameter("verifyKey", "k");
		executeAction("/verify.action");
		assertNotNull(ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray())));
		assertEquals(4, ((String) request.getSession().getAttribute("k")).length());
	}

	@Test
	public void uploadSavesFileBelowPhysicPath() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		Files.write(file.toPath(), "hello".getBytes());
		String[] answer = upload("text/plain", file).split(" ");
		assertEquals("0", answer[0]);
		// Uploads are saved in a folder per day, so the expected prefix uses today's date.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(answer[1].startsWith("s/uploads/example/" + date + "/"));
		assertArrayEquals("hello".getBytes(),
				Files.readAllBytes(Paths.get(Config.getInstance().getResPhysicPath() + answer[1].split("\\?")[0])));
	}

	@Test
	public void uploadRejectsMissingFileWrongTypeBadFolderAndFailedSave() throws Exception {
		login("bob");
		executeAction("/upload.action");
		assertEquals(-1, findValueAfterExecute("ret"));
		finishExecution();
		// The .pdf file is refused as -2, whether it is declared as application/pdf or as
		// text/plain.
		File file = File.createTempFile("upload", ".pdf");
		assertTrue(upload("application/pdf", file).startsWith("-2 "));
		assertTrue(upload("text/plain", file).startsWith("-2 "));
		file = File.createTempFile("upload", ".txt");
		// The file is deleted before upload, so saving it fails with -3.
		file.delete();
		assertTrue(upload("text/plain", file).startsWith("-3 "));
		// A folder that climbs out with .. is answered with -1.
		request.setParameter("folder", "../example");
		assertTrue(upload("text/plain", file).startsWith("-1 "));
	}

	@Test
	public void downloadSendsFileFromSkip() throws Exception {
		login("bob");
		// The file is written directly below the physic path, so download has something to serve.
		File file = new File(Config.getInstance().getResPhysicPath() + "s/uploads/example/d.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "hello world".getBytes());
		request.setParameter("path", "s/uploads/example/d.txt?t=1");
		// skip 6 passes over "hello ", so only "world" is sent.
		request.setParameter("skip", "6");
		executeAction("/download.action");
		assertEquals("world", response.getContentAsString());
		assertEquals("attachment;filename=\"d.txt\"", response.getHeader("Content-Disposition"));
		assertTrue(response.getContentType().startsWith("application/octet-stream"));
		finishExecution();
		// This path resolves outside the root and takes the ACCESS_DENIED branch, which is
		// answered with 403.
		request.setParameter("path", "../d.txt");
		serve("/download.action");
		assertEquals(403, response.getStatus());
	}

	@Test
	public void listenerCopiesDbFileToJdbcProperties() throws Exception {
		File db = new File(getClass().getResource("/db.properties").toURI());
		File jdbc = new File(db.getParentFile(), "jdbc.properties");
		// jdbc.properties is removed first, so the assertion proves that the listener wrote it.
		jdbc.delete();
		new SetJdbcConfigListener().contextInitialized(new ServletContextEvent(servletContext));
		assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(jdbc.toPath()));
	}
}
