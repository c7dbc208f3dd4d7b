/*
 * Holds the File handed to parse and returns it from getResponse, which gives null before parse
 * runs.
 */
package com.lorvetro.evop.bis.http;

import java.io.File;

public class HttpFileResponse implements IHttpResponse<File> {

    private File file;

	@Override
	public final void parse(File response) {
        this.file = response;
	}

    @Override
    public File getResponse() {
        return file;
    }
}
