// Stand-in for the PDF renderer (native code, not rebuilt): reads the page tree and page sizes from the
// PDF's bytes, including compressed object streams; it renders nothing.
package com.shockwave.pdfium;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PdfiumCore {

    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");
    private static final Pattern ROTATE = Pattern.compile("/Rotate\\s+(-?\\d+)");
    private static final Pattern OBJ_STM = Pattern.compile("/Type\\s*/ObjStm\\b");
    private static final Pattern N = Pattern.compile("/N\\s+(\\d+)");
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");

    /** A page without a /MediaBox gets US Letter, in points. */
    private static final float[] LETTER = {0, 0, 612, 792};

    /** Encrypted documents are not read, so the password is not used. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.contains("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        Map<Integer, String> objects = new HashMap<>();
        Matcher m = OBJ.matcher(text);
        int from = 0;
        while (m.find(from)) {
            int end = text.indexOf("endobj", m.end());
            from = end < 0 ? text.length() : end;
            // A later object with the same number (an incremental update) replaces the earlier one.
            objects.put(Integer.parseInt(m.group(1)), text.substring(m.end(), from));
        }
        for (String body : new ArrayList<>(objects.values())) {
            if (OBJ_STM.matcher(body).find()) {
                readObjectStream(body, objects);
            }
        }
        List<Size> pages = new ArrayList<>();
        Matcher root = ROOT.matcher(text);
        int rootNum = -1;
        while (root.find()) {
            rootNum = Integer.parseInt(root.group(1));
        }
        String catalog = objects.get(rootNum);
        Matcher pagesRef = catalog == null ? null : PAGES.matcher(catalog);
        if (pagesRef != null && pagesRef.find()) {
            collectPages(objects, Integer.parseInt(pagesRef.group(1)), LETTER, 0, pages, 0);
        }
        if (pages.isEmpty()) {
            throw new IOException("no pages found");
        }
        return new PdfDocument(pages);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    /** The page size in points, turned by the page's /Rotate. */
    public Size getPageSize(PdfDocument doc, int index) {
        return doc.pageSizes.get(index);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    /** Walks the page tree in order; /MediaBox and /Rotate are inherited from parent nodes. */
    private void collectPages(Map<Integer, String> objects, int num, float[] box, int rotate, List<Size> pages, int depth) {
        String node = objects.get(num);
        if (node == null || depth > 64) {
            return;
        }
        Matcher mb = MEDIA_BOX.matcher(node);
        if (mb.find()) {
            box = new float[]{Float.parseFloat(mb.group(1)), Float.parseFloat(mb.group(2)),
                    Float.parseFloat(mb.group(3)), Float.parseFloat(mb.group(4))};
        }
        Matcher ro = ROTATE.matcher(node);
        if (ro.find()) {
            rotate = Integer.parseInt(ro.group(1));
        }
        Matcher kids = KIDS.matcher(node);
        if (kids.find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find()) {
                collectPages(objects, Integer.parseInt(ref.group(1)), box, rotate, pages, depth + 1);
            }
            return;
        }
        int w = Math.round(Math.abs(box[2] - box[0]));
        int h = Math.round(Math.abs(box[3] - box[1]));
        pages.add(rotate / 90 % 2 == 0 ? new Size(w, h) : new Size(h, w));
    }

    /** Adds the objects packed in a compressed object stream, unless a plain object has the same number. */
    private void readObjectStream(String body, Map<Integer, String> objects) {
        Matcher n = N.matcher(body);
        Matcher first = FIRST.matcher(body);
        Matcher start = STREAM.matcher(body);
        int end = body.lastIndexOf("endstream");
        if (!n.find() || !first.find() || !start.find() || end < start.end()) {
            return;
        }
        byte[] raw = body.substring(start.end(), end).getBytes(StandardCharsets.ISO_8859_1);
        String data;
        if (body.substring(0, start.start()).contains("/FlateDecode")) {
            try {
                data = new String(inflate(raw), StandardCharsets.ISO_8859_1);
            } catch (DataFormatException e) {
                return;
            }
        } else {
            data = new String(raw, StandardCharsets.ISO_8859_1);
        }
        int count = Integer.parseInt(n.group(1));
        int offset = Integer.parseInt(first.group(1));
        if (offset > data.length()) {
            return;
        }
        String[] header = data.substring(0, offset).trim().split("\\s+");
        for (int i = 0; i < count && 2 * i + 1 < header.length; i++) {
            int num = Integer.parseInt(header[2 * i]);
            int s = Math.min(data.length(), offset + Integer.parseInt(header[2 * i + 1]));
            int e = 2 * i + 3 < header.length
                    ? Math.min(data.length(), offset + Integer.parseInt(header[2 * i + 3])) : data.length();
            if (!objects.containsKey(num) && s <= e) {
                objects.put(num, data.substring(s, e));
            }
        }
    }

    private static byte[] inflate(byte[] raw) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}
