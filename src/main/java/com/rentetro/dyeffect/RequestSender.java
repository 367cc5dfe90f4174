/*
 * Sends a byte payload through a pluggable Transport and passes it through a Crypto on the way out
 * and back. A null transport or crypto, whether given to the constructor or to a setter, falls
 * back to DefaultTransport or a pass-through crypto. Failures come back as a null Response, never
 * as an exception.
 */
package com.rentetro.dyeffect;

import java.util.HashMap;

/**
 * 构造Request，发出请求并接收Response
 */
public class RequestSender {

    public Transport transport;
    public Crypto crypto;

    /**
     * Returns the same array in both directions, so payloads travel unchanged.
     */
    public static final Crypto PLAIN_CRYPTO = new Crypto() {

        @Override
        public byte[] encrypt(byte[] plainText) {
            return plainText;
        }

        @Override
        public byte[] decrypt(byte[] encryptedText) {
            return encryptedText;
        }
    };

    public static final Transport DEFAULT_TRANSPORT = new DefaultTransport();

    /**
     * Defaults are assigned first, then the setters apply the same null fallback used after
     * construction.
     */
    public RequestSender(Transport transport, Crypto crypto) {
        this.transport = DEFAULT_TRANSPORT;
        this.crypto = PLAIN_CRYPTO;
        setTransport(transport);
        setCrypto(crypto);
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
        if (this.transport == null) {
            this.transport = DEFAULT_TRANSPORT;
        }
    }

    public void setCrypto(Crypto crypto) {
        this.crypto = crypto;
        if (this.crypto == null) {
            this.crypto = PLAIN_CRYPTO;
        }
    }

    /**
     * The body is encrypted before sending. Response data is decrypted only when the response
     * reports success and carries data, and is returned as is otherwise. Any exception from
     * building the request, crypto or transport is printed and turned into null, which callers
     * cannot tell apart from a missing transport.
     */
    public Response request(String url, byte[] data, HashMap<String, String> headers) {
        try {
            // The setters never store null, so this only triggers after direct assignment to the
            // public field.
            if (transport == null) {
                return null;
            }
            Request.RequestBuilder requestBuilder = new Request.RequestBuilder();
            requestBuilder.url = url;
            requestBuilder.method = 1;
            requestBuilder.body = crypto.encrypt(data);
            Request request = new Request(requestBuilder.headers(headers));
            Response response = transport.request(request);
            if (response != null && response.success && response.data != null) {
                response.data = crypto.decrypt(response.data);
            }
            return response;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
