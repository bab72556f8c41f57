/*
 * Converts a Word file into an HTML file in the same directory, choosing the converter by file
 * extension. Files ending in .docx (any case) go through a hand-built writer that keeps only
 * paragraph text and table cell text. Every other file is treated as .doc and rendered by the HWPF
 * HTML converter, which also writes embedded pictures next to the HTML. Both paths parse the input
 * first and write the output file last, and each closes its streams in finally blocks.
 */
package com.bridetec.mobile.manager;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Word 文档（.doc / .docx）转为 HTML，供 WebView 显示
 */
public class POIUtils {

	/**
	 * 读取 dirPath + docFileName，写出 dirPath + outBaseName + ".html"
	 */
	public static void wordToHtml(final String dirPath, String docFileName, String outBaseName) throws Exception {
		File docFile = new File(dirPath, docFileName);
		File htmlFile = new File(dirPath, outBaseName + ".html");
		// The extension check ignores case, so "A.DOCX" takes the .docx path. Any other name,
		// including one with no extension, is handed to the .doc parser.
		if (docFileName.toLowerCase().endsWith(".docx")) {
			docxToHtml(docFile, htmlFile);
		} else {
			docToHtml(docFile, htmlFile, dirPath, outBaseName);
		}
	}

	/** .doc：HWPF 自带的 HTML 转换，图片写在同一目录 */
	private static void docToHtml(File docFile, File htmlFile, final String dirPath, final String outBaseName)
			throws Exception {
		InputStream in = new FileInputStream(docFile);
		try {
			HWPFDocument document = new HWPFDocument(in);
			WordToHtmlConverter converter = new WordToHtmlConverter(
					DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
			// Each picture is written to dirPath under a prefixed name, and that bare file name
			// becomes the img src, so it resolves relative to the HTML file. If the write fails,
			// the error is only logged; the name is still returned and the page points at a file
			// that was not written.
			converter.setPicturesManager(new PicturesManager() {
				@Override
				public String savePicture(byte[] content, PictureType pictureType, String suggestedName,
						float widthInches, float heightInches) {
					// Example: with outBaseName "a" and suggested name "1.png", the picture is
					// saved as dirPath/a_1.png.
					String name = outBaseName + "_" + suggestedName;
					try {
						OutputStream out = new FileOutputStream(new File(dirPath, name));
						try {
							out.write(content);
						} finally {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					return name;
				}
			});
			// Pictures are saved during processDocument, so the pictures manager has to be set
			// before this call.
			converter.processDocument(document);
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The html output method serialises the DOM as HTML rather than XML, using UTF-8 and
			// indentation.
			serializer.setOutputProperty(OutputKeys.METHOD, "html");
			OutputStream out = new FileOutputStream(htmlFile);
			try {
				serializer.transform(new DOMSource(converter.getDocument()), new StreamResult(out));
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** .docx：段落和表格转为简单 HTML */
	private static void docxToHtml(File docFile, File htmlFile) throws Exception {
		InputStream in = new FileInputStream(docFile);
		// The head declares UTF-8 to match the writer used below, and sets a device-width viewport
		// so the page fits a phone screen.
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>")
				.append("<meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
		try {
			XWPFDocument document = new XWPFDocument(in);
			// Body elements come in document order. Only paragraphs and tables are emitted; other
			// element kinds are dropped, as are text formatting and images.
			for (IBodyElement element : document.getBodyElements()) {
				if (element instanceof XWPFParagraph) {
					// Every paragraph, including an empty one, becomes a <p>, so blank lines in
					// the document remain as empty paragraphs.
					html.append("<p>").append(escape(((XWPFParagraph) element).getText())).append("</p>");
				} else if (element instanceof XWPFTable) {
					html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
					for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
						html.append("<tr>");
						for (XWPFTableCell cell : row.getTableCells()) {
							html.append("<td>").append(escape(cell.getText())).append("</td>");
						}
						html.append("</tr>");
					}
					html.append("</table>");
				}
			}
			document.close();
		} finally {
			// The input stream is closed here even when parsing throws.
			in.close();
		}
		// The closing tags and the file write come after the try block, so no HTML file is written
		// if reading throws.
		html.append("</body></html>");
		Writer writer = new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8");
		try {
			writer.write(html.toString());
		} finally {
			writer.close();
		}
	}

	/**
	 * Escapes &, < and > for HTML text and turns newlines into <br/>. The & is replaced first so
	 * that the entities added afterwards are not escaped again. Example: "a<b\nc" becomes
	 * "a&lt;b<br/>c". A null input returns "".
	 */
	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}
}
