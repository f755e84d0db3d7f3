/*
 * Provides a pass-through OkHttp interceptor and a helper that renders a Request as multi-line
 * text. The text holds the method, URL and headers, then the content type and the body when its
 * media type looks textual. It also lists form fields for FormBody requests whose method equals a
 * fixed value. isText decides which bodies are printed, and bodyToString reads them as UTF-8. The
 * interceptor does not call logForRequest.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.StringDecryptor;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class OKHttpInterceptorUtil {
    /**
     * Forwards the request unchanged and returns the chain's response, so adding it leaves traffic
     * as it was.
     */
    public static final Interceptor LOG_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    };

    public static String logForRequest(Request request) {
        try {
            String url = request.url().toString();
            Headers headers = request.headers();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StringDecryptor.decrypt(""));
            stringBuffer.append("\n");
            stringBuffer.append(StringDecryptor.decrypt("") + request.method());
            stringBuffer.append("\n");
            stringBuffer.append(StringDecryptor.decrypt("") + url);
            stringBuffer.append("\n");
            if (headers != null && headers.size() > 0) {
                stringBuffer.append(StringDecryptor.decrypt("") + headers.toString());
            }
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                MediaType mediaType = requestBody.contentType();
                // Content type and body appear only when a media type is set; non-text bodies get
                // a fixed line instead of their bytes.
                if (mediaType != null) {
                    stringBuffer.append("\n");
                    stringBuffer.append(StringDecryptor.decrypt("") + mediaType.toString());
                    if (isText(mediaType)) {
                        stringBuffer.append("\n");
                        stringBuffer.append(StringDecryptor.decrypt("") + bodyToString(request));
                    } else {
                        stringBuffer.append("\n");
                        stringBuffer.append(StringDecryptor.decrypt(""));
                    }
                }

                stringBuffer.append("\n");
                // Form fields are listed only when the method equals a fixed value and the body is
                // a FormBody; names and values stay in encoded form, one pair per line.
                if (StringDecryptor.decrypt("").equals(request.method())
                        && requestBody instanceof FormBody) {
                    FormBody formBody = (FormBody)requestBody;
                    stringBuffer.append(StringDecryptor.decrypt(""));
                    for (int i = 0; i < formBody.size(); i++) {
                        stringBuffer.append(formBody.encodedName(i) + StringDecryptor.decrypt("") + formBody.encodedValue(i));
                        stringBuffer.append("\n");
                    }
                }
            }
            stringBuffer.append("\n").append(StringDecryptor.decrypt(""));
            return stringBuffer.toString();
        } catch (final Exception e) {
           // Any exception while building the text yields null rather than a partial log.
           return null;
        }
    }

    private static boolean isText(MediaType mediaType) {
        // True when the main type equals one fixed value or the subtype equals one of four others;
        // a null type or subtype counts as non-text.
        if (mediaType.type() != null && mediaType.type().equals(StringDecryptor.decrypt(""))) {
            return true;
        }
        return mediaType.subtype() != null && (mediaType.subtype().equals(StringDecryptor.decrypt("")) || mediaType.subtype().equals(StringDecryptor.decrypt("")) || mediaType.subtype().equals(StringDecryptor.decrypt(""))
                || mediaType.subtype().equals(StringDecryptor.decrypt("")));
    }

    private static String bodyToString(Request request) {
        try {
            // The body is written into an okio Buffer and read back as UTF-8; an IOException
            // returns a fixed fallback string instead of propagating.
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return StringDecryptor.decrypt("");
        }
    }
}
