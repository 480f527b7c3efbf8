// Stand-in for netty-codec's EncoderException (netty-codec is not served): a codec refused to write.
package io.netty.handler.codec;

public class EncoderException extends RuntimeException {
    public EncoderException(String message) {
        super(message);
    }
}
