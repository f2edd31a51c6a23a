/*
 * Opens a poster's show screen with id, title, description and cover extras and goes on to its
 * share screen. It then presses the two WeChat buttons and reads the requests recorded by the
 * app's API object. Both requests must carry the poster page, the title, the description and a
 * thumbnail scaled from the cover.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dg11185.weposter.main.MainApp;
import com.dg11185.weposter.make.ShareActivity;
import com.dg11185.weposter.myposter.ShowPosterActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Sharing to WeChat. */
public class ShareTest extends AppTest {

	/** A shown poster's share sends its page, with its cover as the thumbnail, to the timeline, then to a chat. */
	@Test
	public void shownPosterIsSharedToWeChat() throws Exception {
		String cover = server.getBaseUrl() + "/img/tpl1_cover.png";
		ShowPosterActivity show = Robolectric.buildActivity(ShowPosterActivity.class, new Intent().putExtra("posterId", 7L)
				.putExtra("title", "春日海报").putExtra("description", "花开了").putExtra("coverUrl", cover)).setup().get();
		show.findViewById(R.id.title_share_img).performClick();
		ShareActivity share = startNext(show, ShareActivity.class);
		ImageView shown = share.findViewById(R.id.share_img);
		// The thumbnail is made from the loaded cover, so the test waits for the image first.
		await("cover", () -> shown.getDrawable() instanceof BitmapDrawable);
		Bitmap coverBitmap;
		// The same cover is decoded straight from the server to get a reference pixel.
		try (InputStream in = new URL(cover).openStream()) {
			coverBitmap = BitmapFactory.decodeStream(in);
		}
		List<BaseReq> sent = ((StandInWXAPI) MainApp.getMainApp().getWxapi()).getSentRequests();
		// The count is noted first, so only the two requests from the clicks below are examined.
		int before = sent.size();
		share.findViewById(R.id.share_friends).performClick();
		share.findViewById(R.id.share_weixin).performClick();
		assertEquals(before + 2, sent.size());
		// The friends button should give a timeline request and the weixin button a chat session
		// request, in that order.
		int[] scenes = { SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneSession };
		for (int i = 0; i < 2; i++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(before + i);
			assertEquals(scenes[i], req.scene);
			assertEquals("http://www.poster-site.example/wePoster/wy/AppPage.html?worksId=7",
					((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals("春日海报", req.message.title);
			assertEquals("花开了", req.message.description);
			// Worked case: 60 × 150 / 80 = 112.5, giving a width of 113 next to a height of 150.
			Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
			// the 60×80 cover at 150 px on its longer side: WeChat takes no thumbnail over 32 KB
			assertEquals(List.of(113, 150, coverBitmap.getPixel(1, 1)),
					List.of(thumb.getWidth(), thumb.getHeight(), thumb.getPixel(1, 1)));
		}
	}
}
