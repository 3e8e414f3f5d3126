/*
 * Builds a multipart/form-data request body from the request's parameters and at most one file.
 * The constructor copies the parameters into `fields`, and `setFileInfo` records the file part.
 * `getBody` writes one part per field, then the file part if a path was set, then the closing
 * delimiter. `getBodyContentType` and the body both use `BOUNDARY`, so the header always names the
 * delimiter the body really uses.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import api2.ApiRequest;

/** An API request sent as multipart/form-data: its parameters as fields, and one file. */
public class UploadRequest<T> extends ApiRequest<T> {
    private static final String BOUNDARY = "----UploadRequestBoundary";
    private final Map<String, Object> fields;
    private String partName;
    private String fileName;
    private String filePath;
    private String mimeType;

    public UploadRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, String source) {
        super(url, params, resultClass, tag);
        // A null parameter map becomes an empty one, so `getBody` then writes no field parts.
        fields = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public void addHeaders(Map<String, String> headers) {
        setHeaders(headers);
    }

    /**
     * `getBody` writes the file part only when `filePath` is non-null. A request that never calls
     * this carries fields alone.
     */
    public void setFileInfo(String partName, String fileName, String filePath, String mimeType) {
        this.partName = partName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        // Any failure, such as an unreadable file, is rethrown wrapped in `IllegalStateException`.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Parts follow `HashMap` iteration order, not the caller's parameter order. A null
            // value is written as the text "null" by string concatenation.
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                        + field.getValue() + "\r\n");
            }
            if (filePath != null) {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
                        + fileName + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n");
                // The whole file is read into memory before it is written.
                out.write(Files.readAllBytes(new File(filePath).toPath()));
                write(out, "\r\n");
            }
            // The trailing "--" ends the multipart body. With no fields and no file, this line is
            // the whole body.
            write(out, "--" + BOUNDARY + "--\r\n");
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // The three-argument `write` declares no `IOException`, unlike `write(byte[])`.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
