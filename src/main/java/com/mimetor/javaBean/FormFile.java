/*
 * Describes one file for a multipart upload: the name sent to the server, the local file whose
 * bytes are streamed, the form field name, and the Content-Type given for that part.
 */
package com.mimetor.javaBean;

import java.io.File;

/**
 * 随表单上传的文件
 */
public class FormFile {
	private String fileName;// 上传时的文件名
	private File file;// 本地文件
	private String parameterName;// 表单字段名
	private String contentType;// 内容类型

	public FormFile(String fileName, File file, String parameterName,
			String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
