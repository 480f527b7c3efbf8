// Stand-in for netty-codec's DecoderException (netty-codec is not served): a codec refused to read.
package io.netty.handler.codec;

public class DecoderException extends RuntimeException {
    public DecoderException(String message) {
        super(message);
    }
}
