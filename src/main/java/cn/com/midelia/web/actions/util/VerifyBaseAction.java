/*
 * Builds a captcha image, stores its answer in the session and streams the image as the response.
 * Each request makes an 80x40 image with a transparent background, five curved noise lines and
 * four characters of text. The text is drawn in the colours and font held by the static lists. The
 * answer is saved under the key from getVerifyKey before the image is written.
 */
package cn.com.midelia.web.actions.util;

import cn.com.midelia.web.actions.FocuBaseAction;
import cn.com.midelia.web.auth.annotation.Anonymous;

import java.awt.Color;
import java.awt.Font;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import nl.captcha.Captcha;
import nl.captcha.backgrounds.TransparentBackgroundProducer;
import nl.captcha.noise.CurvedLineNoiseProducer;
import nl.captcha.servlet.CaptchaServletUtil;
import nl.captcha.text.producer.DefaultTextProducer;
import nl.captcha.text.renderer.ColoredEdgesWordRenderer;

import org.apache.struts2.ServletActionContext;

/**
 * 
 * 当前文件描述：验证码图片及其set读取
 * 
 */
public class VerifyBaseAction extends FocuBaseAction {

    private static final long serialVersionUID = -4508405126126226565L;

    private static List<Color> colors = null;

    private static List<Font> fonts = null;

    // 初始化验证码文字的颜色和字体
    static {
        colors = new ArrayList<Color>();
        colors.add(Color.RED);
        colors.add(Color.BLACK);
        colors.add(Color.BLUE);

        fonts = new ArrayList<Font>();
        fonts.add(new Font("Courier New", Font.BOLD, 28));
    }

    @Override
    @Anonymous
    public String execute() throws Exception {
        Captcha c = new Captcha.Builder(80, 40).addBackground(new TransparentBackgroundProducer())
                .addNoise(new CurvedLineNoiseProducer(Color.RED, 0.1f))
                .addNoise(new CurvedLineNoiseProducer(Color.ORANGE, 0.2f))
                .addNoise(new CurvedLineNoiseProducer(Color.BLACK, 0.3f))
                .addNoise(new CurvedLineNoiseProducer(Color.BLUE, 0.4f))
                .addNoise(new CurvedLineNoiseProducer(Color.GRAY, 0.5f))
                .addText(new DefaultTextProducer(4), new ColoredEdgesWordRenderer(colors, fonts, 1.2f)).build();
        // A new request replaces the stored answer, so only the most recently served image can
        // match.
        ServletActionContext.getRequest().getSession().setAttribute(getVerifyKey(), c.getAnswer());
        OutputStream out = null;
        try {
            out = ServletActionContext.getResponse().getOutputStream();
            CaptchaServletUtil.writeImage(out, c.getImage());
        } finally {
            out.flush();
            out.close();
        }
        // The image is already written to the response, so a null result gives Struts no view to
        // render.
        return null;
    }

}
