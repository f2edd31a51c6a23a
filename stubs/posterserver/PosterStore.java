// Replacement for the poster server that can't be had here: its in-memory state (plain stand-in).
package posterserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Templates, audio, users, posters, pages and uploaded files of one server, seeded from
 * /posterserver/seed.json. It keeps what it is sent and answers from that.
 */
public class PosterStore {

	private static final String[] SETTINGS = { "name", "description", "cover", "pagesEffect", "audio", "audioName",
			"audioCategroy" };
	private static final int MAX_ICON = 2 * 1024 * 1024;
	private static final Comparator<JSONObject> NEWEST = (a, b) -> Long.compare(b.getLongValue("createTime"),
			a.getLongValue("createTime"));

	private final Map<Long, JSONObject> templates = new LinkedHashMap<Long, JSONObject>();
	private final JSONArray audio;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> posters = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> pages = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** WeChat stand-in: access token → openid. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private long nextPosterId = 1;
	private int nextFile = 1;
	private long lastTime;

	PosterStore() {
		JSONObject seed;
		try (InputStream in = PosterStore.class.getResourceAsStream("/posterserver/seed.json")) {
			seed = JSON.parseObject(new String(PosterServer.readAll(in), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Object t : seed.getJSONArray("templates")) {
			templates.put(((JSONObject) t).getLong("id"), (JSONObject) t);
		}
		audio = seed.getJSONArray("audio");
		for (Object u : seed.getJSONArray("users")) {
			users.put(((JSONObject) u).getString("id"), (JSONObject) u);
		}
	}

	/** Sets a poster's counters (no route does; for in-process callers). False when no such poster. */
	public synchronized boolean setCounters(String worksId, int clickNum, int likeNum, int hateNum) {
		JSONObject p = posters.get(worksId);
		if (p == null) {
			return false;
		}
		p.fluentPut("clickNum", clickNum).fluentPut("likeNum", likeNum).put("hateNum", hateNum);
		return true;
	}

	/** How many users it holds (no route tells; for in-process callers). */
	public synchronized int userCount() {
		return users.size();
	}

	synchronized byte[] getFile(String name) {
		return files.get(name);
	}

	/** The JSON answer of a route; "base" is "http://" + the request's Host. */
	synchronized String answer(String path, Map<String, String> p, byte[] body, String base) {
		// shared seed parts (e.g. a ratioList) may appear twice: write them out, not as "$ref"
		return JSON.toJSONString(route(path, p, body, base), SerializerFeature.DisableCircularReferenceDetect);
	}

	private JSONObject route(String path, Map<String, String> p, byte[] body, String base) {
		switch (path) {
		case "/format/list": {
			JSONArray list = new JSONArray();
			for (JSONObject t : templates.values()) {
				list.add(format(t, null, base));
			}
			return ok().fluentPut("formats", list);
		}
		case "/format/detail": {
			JSONObject t = templates.get(toLong(p.get("formatId")));
			return t == null ? error(404, "not_found") : ok().fluentPut("format", format(t, null, base));
		}
		case "/works/save":
			return save(p, base);
		case "/works/detail":
			return detail(p.get("worksId"), base);
		case "/works/delete": {
			String id = p.get("worksId");
			if (id == null || posters.remove(id) == null) {
				return error(404, "not_found");
			}
			pages.remove(id);
			return ok();
		}
		case "/works/commend": {
			JSONObject poster = p.get("worksId") == null ? null : posters.get(p.get("worksId"));
			if (poster == null) {
				return error(404, "not_found");
			}
			if (Boolean.parseBoolean(p.get("isHot"))) {
				poster.put("isHot", 1 - poster.getIntValue("isHot"));
			} else {
				poster.put("workType", poster.getIntValue("workType") == 2 ? 1 : 2);
			}
			return ok().fluentPut("isHot", poster.getIntValue("isHot")).fluentPut("workType", poster.getIntValue("workType"));
		}
		case "/works/mine": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject poster : posters.values()) {
				if (poster.getString("userId").equals(p.get("userId"))) {
					list.add(poster);
				}
			}
			list.sort(NEWEST);
			return ok().fluentPut("posters", page(list, p));
		}
		case "/works/square":
			return square(p);
		case "/audio/list": {
			JSONArray list = new JSONArray();
			for (Object o : audio) {
				JSONObject a = (JSONObject) o;
				String file = a.getString("file");
				boolean none = file == null || file.isEmpty();
				list.add(new JSONObject(true).fluentPut("name", a.getString("name"))
						.fluentPut("audioCategroy", a.getString("audioCategroy")).fluentPut("type", a.getIntValue("type"))
						.fluentPut("path", none || a.getIntValue("type") != 1 ? "" : "assets/music/" + file)
						.fluentPut("audioPath", none ? "" : base + "/music/" + file));
			}
			return ok().fluentPut("audioList", list);
		}
		case "/upload": {
			if (body.length == 0) {
				return error(400, "empty_file");
			}
			String name = "up_" + nextFile++ + "." + extension(p.get("name"));
			files.put(name, body);
			return ok().fluentPut("imagePath", "/img/" + name).fluentPut("imageUrl", base + "/img/" + name);
		}
		case "/user/icon":
			return icon(p, body, base);
		case "/user/login": {
			for (JSONObject u : users.values()) {
				if (u.getString("account") != null && u.getString("account").equals(p.get("account"))) {
					if (!u.getString("password").equals(p.get("password"))) {
						return error(401, "wrong_password");
					}
					return ok().fluentPut("userId", u.getString("id")).fluentPut("userName", u.getString("name"))
							.fluentPut("loginName", u.getString("account")).fluentPut("portaitImg", url(u.getString("portrait"), base))
							.fluentPut("sex", u.getString("sex"));
				}
			}
			return error(404, "user_not_exist");
		}
		// WeChat OAuth: a plain sign-in stand-in (code → token and openid; token → the WeChat user)
		case "/sns/oauth2/access_token": {
			String code = p.get("code");
			if (code == null || code.isEmpty()) {
				return error(40029, "invalid_code");
			}
			// Any non-empty code is accepted, any number of times, and always maps to openid "wx_"
			// + code. WeChat's own endpoint also requires appid, secret and grant_type, accepts a
			// code only once, and reports errors as errcode and errmsg rather than code and error.
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, "wx_" + code);
			return ok().fluentPut("access_token", token).fluentPut("openid", "wx_" + code);
		}
		case "/sns/userinfo": {
			// Tokens never expire here and no openid parameter is read; WeChat's userinfo takes
			// access_token together with openid, and its tokens expire.
			String openid = p.get("access_token") == null ? null : tokens.get(p.get("access_token"));
			if (openid == null) {
				return error(40014, "invalid_token");
			}
			return ok().fluentPut("openid", openid).fluentPut("nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)))
					.fluentPut("headimgurl", base + "/img/portrait.png").fluentPut("sex", 1);
		}
		case "/user/wxlogin":
			return wxLogin(p, base);
		default:
			return error(404, "not_found");
		}
	}

	private JSONObject save(Map<String, String> p, String base) {
		JSONObject data;
		try {
			data = JSON.parseObject(p.get("data"));
		} catch (RuntimeException e) {
			data = null;
		}
		if (data == null) {
			return error(400, "bad_data");
		}
		JSONObject user = data.getString("userId") == null ? null : users.get(data.getString("userId"));
		if (user == null) {
			return error(404, "user_not_exist");
		}
		String id = data.getString("id");
		JSONObject poster;
		if (id == null || id.isEmpty() || id.equals("0")) {
			id = String.valueOf(nextPosterId++);
			poster = new JSONObject(true).fluentPut("id", id).fluentPut("userId", user.getString("id"))
					.fluentPut("author", user.getString("name")).fluentPut("createTime", nextTime()).fluentPut("clickNum", 0)
					.fluentPut("likeNum", 0).fluentPut("hateNum", 0).fluentPut("isHot", 0).fluentPut("workType", 1);
			posters.put(id, poster);
		} else if ((poster = posters.get(id)) == null) {
			return error(404, "not_found");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray sent = data.getJSONArray("pages");
		for (int i = 0; sent != null && i < sent.size(); i++) {
			JSONObject pg = sent.getJSONObject(i);
			list.add(new JSONObject(true).fluentPut("formatId", pg.getLongValue("formatId"))
					.fluentPut("orderNum", pg.getIntValue("orderNum")).fluentPut("pics", pg.getString("pics"))
					.fluentPut("texts", pg.getString("texts")).fluentPut("functionList", pg.getJSONArray("functionList")));
		}
		list.sort(Comparator.comparingInt(pg -> pg.getIntValue("orderNum")));
		pages.put(id, list);
		for (String key : SETTINGS) {
			poster.put(key, data.getString(key));
		}
		poster.fluentPut("publicState", data.getIntValue("publicState")).put("hotState", data.getIntValue("hotState"));
		if (isEmpty(poster.getString("cover"))) {
			poster.put("cover", defaultCover(list, base));
		}
		poster.fluentPut("pageNum", list.size()).put("editTime", poster.containsKey("editTime") ? nextTime() : poster.get("createTime"));
		return ok().fluentPut("worksId", Long.parseLong(id));
	}

	/** No cover sent: the first picture of the first page, else that page's template cover. */
	private String defaultCover(List<JSONObject> list, String base) {
		if (list.isEmpty()) {
			return "";
		}
		List<String> pics = items(list.get(0).getString("pics"));
		if (!pics.isEmpty() && !pics.get(0).isEmpty()) {
			return url(pics.get(0), base);
		}
		JSONObject t = templates.get(list.get(0).getLongValue("formatId"));
		return t == null ? "" : url(t.getString("cover"), base);
	}

	private JSONObject detail(String id, String base) {
		JSONObject poster = id == null ? null : posters.get(id);
		if (poster == null) {
			return error(404, "not_found");
		}
		JSONArray formats = new JSONArray();
		for (JSONObject pg : pages.get(id)) {
			formats.add(format(templates.get(pg.getLongValue("formatId")), pg, base));
		}
		return ok().fluentPut("poster", poster).fluentPut("pages", pages.get(id)).fluentPut("formatList", formats);
	}

	private JSONObject square(Map<String, String> p) {
		int tab = (int) toLong(p.get("tabIndex"));
		if (tab != 1 && tab != 2 && tab != 4) {
			return error(400, "bad_tab");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject poster : posters.values()) {
			if (poster.getIntValue("publicState") == 1 && (tab != 1 || poster.getIntValue("isHot") == 1)) {
				list.add(poster);
			}
		}
		if (tab == 2) {
			list.sort(Comparator.<JSONObject>comparingInt(a -> -a.getIntValue("likeNum")).thenComparing(NEWEST));
		} else {
			list.sort(NEWEST);
		}
		return ok().fluentPut("posters", page(list, p));
	}

	private JSONObject icon(Map<String, String> p, byte[] body, String base) {
		JSONObject user = p.get("userId") == null ? null : users.get(p.get("userId"));
		if (user == null) {
			return error(404, "user_not_exist");
		}
		String ext = magic(body, 0x89, 'P', 'N', 'G') ? "png" : magic(body, 0xFF, 0xD8, 0xFF) ? "jpg"
				: magic(body, 'G', 'I', 'F', '8') ? "gif" : null;
		if (ext == null) {
			return error(415, "not_image");
		}
		if (body.length > MAX_ICON) {
			return error(413, "out_size");
		}
		String name = "icon_" + nextFile++ + "." + ext;
		files.put(name, body);
		user.put("portrait", base + "/img/" + name);
		return ok().fluentPut("imageUrl", base + "/img/" + name);
	}

	private JSONObject wxLogin(Map<String, String> p, String base) {
		String openId = p.get("openId");
		if (isEmpty(openId)) {
			return error(400, "bad_openid");
		}
		JSONObject user = null;
		long maxId = 0;
		for (JSONObject u : users.values()) {
			if (openId.equals(u.getString("openId"))) {
				user = u;
			}
			maxId = Math.max(maxId, toLong(u.getString("id")));
		}
		if (user == null) {
			String name = p.get("nickName");
			user = new JSONObject(true).fluentPut("id", String.valueOf(maxId + 1)).fluentPut("openId", openId)
					.fluentPut("name", isEmpty(name) ? "微信用户" : name).fluentPut("portrait", p.get("headImgUrl"))
					.fluentPut("sex", p.get("sex"));
			users.put(user.getString("id"), user);
		}
		return ok().fluentPut("id", user.getString("id")).fluentPut("userName", user.getString("name"))
				.fluentPut("headImgUrl", url(user.getString("portrait"), base));
	}

	/** A template as a FormatEntity; pics, texts and links: the saved page's own where it has them, else the template's. */
	private JSONObject format(JSONObject t, JSONObject page, String base) {
		String pics = page == null ? null : page.getString("pics"), texts = page == null ? null : page.getString("texts");
		JSONArray links = page == null ? null : page.getJSONArray("functionList");
		return new JSONObject(true).fluentPut("id", t.getLongValue("id")).fluentPut("pre_imgPath", "")
				.fluentPut("name", t.getString("name")).fluentPut("cover", url(t.getString("cover"), base))
				.fluentPut("type", t.getIntValue("type")).fluentPut("style", t.getString("style"))
				.fluentPut("pics", pics != null ? pics : listString(t.getJSONArray("pics"), base))
				.fluentPut("texts", texts != null ? texts : listString(t.getJSONArray("texts"), null))
				.fluentPut("ratioList", t.getJSONArray("ratioList")).fluentPut("functionList", links != null ? links : t.getJSONArray("functionList"));
	}

	/** ["a","b"] as the list string FormatEntity parses; with a base, items become image URLs. */
	private static String listString(JSONArray items, String base) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < items.size(); i++) {
			sb.append(i > 0 ? "," : "").append('"').append(base == null ? items.getString(i) : url(items.getString(i), base)).append('"');
		}
		return sb.append(']').toString();
	}

	/** The items of a list string, unquoted. */
	private static List<String> items(String list) {
		List<String> out = new ArrayList<String>();
		if (list != null && list.length() > 2) {
			for (String s : list.substring(1, list.length() - 1).split(",")) {
				out.add(s.replace("\"", "").trim());
			}
		}
		return out;
	}

	private static String url(String name, String base) {
		return isEmpty(name) ? "" : name.contains("://") ? name : base + "/img/" + name;
	}

	private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
		int size = (int) toLong(p.get("pageSize"));
		size = size > 0 ? size : 10;
		long from = (Math.max(1, toLong(p.get("pageNo"))) - 1) * size;
		JSONArray out = new JSONArray();
		if (from < list.size()) {
			out.addAll(list.subList((int) from, (int) Math.min(list.size(), from + size)));
		}
		return out;
	}

	private long nextTime() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private static String extension(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		return ext.matches("[a-z0-9]{1,5}") ? ext : "jpg";
	}

	private static boolean magic(byte[] body, int... head) {
		if (body.length < head.length) {
			return false;
		}
		for (int i = 0; i < head.length; i++) {
			if ((body[i] & 0xFF) != head[i]) {
				return false;
			}
		}
		return true;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONObject ok() {
		return new JSONObject(true).fluentPut("code", 0);
	}

	private static JSONObject error(int code, String word) {
		return new JSONObject(true).fluentPut("code", code).fluentPut("error", word);
	}
}
