/*
 * Stand-in for the maker's network library (not served by any registry): a request names its
 * server path, its parameters and the type its JSON answer is read into. NetClient sends it.
 */
package com.dg11185.libs.network.http.client;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpRequest<T> {

	public interface ActionListener<T> {
		void onSuccess(T result);

		void onFailure(int resultCode);
	}

	private final String path;
	private final Class<T> responseClass;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private File file;
	private ActionListener<T> actionListener;
	private String error;

	protected HttpRequest(String path, Class<T> responseClass) {
		this.path = path;
		this.responseClass = responseClass;
	}

	/** Adds a parameter; a null value is left out. */
	protected void addParam(String name, Object value) {
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
	}

	/** A file sent as the body of a POST; the parameters then go into the query string. */
	protected void setFile(File file) {
		this.file = file;
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public File getFile() {
		return file;
	}

	public T parse(String json) {
		return JSON.parseObject(json, responseClass);
	}

	/** The error word of a failed answer, set before onFailure is called. */
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setActionListener(ActionListener<T> actionListener) {
		this.actionListener = actionListener;
	}

	public ActionListener<T> getActionListener() {
		return actionListener;
	}
}
