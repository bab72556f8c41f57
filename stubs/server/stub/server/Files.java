package stub.server;

import org.apache.poi.hwpf.HWPFDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the files the server hands out: a plain PNG, a small .docx and a small .doc.
 */
final class Files {

	static final int IMAGE_WIDTH = 320;
	static final int IMAGE_HEIGHT = 240;

	private Files() {
	}

	/**
	 * A one-colour PNG; the colour comes from the name, so different images look different.
	 */
	static byte[] png(String name) {
		int h = name.hashCode();
		int r = 120 + ((h >> 16) & 0x7f);
		int g = 120 + ((h >> 8) & 0x7f);
		int b = 120 + (h & 0x7f);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
			byte[] row = new byte[1 + IMAGE_WIDTH * 3];
			for (int x = 0; x < IMAGE_WIDTH; x++) {
				row[1 + x * 3] = (byte) r;
				row[2 + x * 3] = (byte) g;
				row[3 + x * 3] = (byte) b;
			}
			for (int y = 0; y < IMAGE_HEIGHT; y++) {
				z.write(row);
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, IMAGE_WIDTH);
			writeInt(ihdr, IMAGE_HEIGHT);
			ihdr.write(new byte[]{8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/**
	 * A minimal Word 2007 document: the title in bold, then one paragraph per line.
	 */
	static byte[] docx(String title, List<String> lines) {
		StringBuilder body = new StringBuilder();
		body.append("<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>").append(xml(title)).append("</w:t></w:r></w:p>");
		for (String line : lines) {
			body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(xml(line)).append("</w:t></w:r></w:p>");
		}
		String document = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
				+ body + "<w:sectPr/></w:body></w:document>";
		String types = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
				+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
				+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
				+ "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
				+ "</Types>";
		String rels = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
				+ "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/>"
				+ "</Relationships>";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			put(zip, "[Content_Types].xml", types);
			put(zip, "_rels/.rels", rels);
			put(zip, "word/document.xml", document);
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(ZipOutputStream zip, String name, String text) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	/**
	 * A Word 97 document: the template word97.doc beside the seed (made once with LibreOffice; paragraph
	 * "标题" in bold, then "正文") with the title and the lines (as line breaks) put in through HWPF.
	 */
	static byte[] doc(String title, List<String> lines) {
		StringBuilder body = new StringBuilder();
		for (String line : lines) {
			body.append(body.length() > 0 ? "\u000b" : "").append(line);
		}
		try (InputStream in = Store.stubFile("word97.doc")) {
			HWPFDocument d = new HWPFDocument(in);
			d.getRange().getParagraph(1).replaceText("正文", body.toString());
			d.getRange().getParagraph(0).replaceText("标题", title);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			d.write(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
