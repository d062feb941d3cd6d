/*
 * Reflectively calls the netty UTF-8 frame validator's checkUTF8String on two buffers: one
 * wrapping a whole file's bytes, then one wrapping three fixed bytes. The method handle comes from
 * JavaInternals.lookup(), and a validator exception escapes main unchecked through SneakyThrows.
 */
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.websocketx.Utf8FrameValidator;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import java.nio.file.Paths;

import lombok.SneakyThrows;
import ru.oblavan.core.JavaInternals;

public class Test {
    @SneakyThrows
    public static void main(String[] args) {
        MethodHandle handle = JavaInternals.lookup().findVirtual(Utf8FrameValidator.class, "checkUTF8String", MethodType.methodType(void.class, ByteBuf.class));
        // invokeExact needs the call-site types to be exactly (Utf8FrameValidator, ByteBuf)
        // returning void, hence the ByteBuf casts and the discarded statement-form calls.
        handle.invokeExact(new Utf8FrameValidator(), (ByteBuf) Unpooled.wrappedBuffer(Files.readAllBytes(Paths.get("C:\\Users\\User\\Downloads\\temp.bin"))));
        handle.invokeExact(new Utf8FrameValidator(), (ByteBuf) Unpooled.wrappedBuffer(new byte[] { (byte) 239, (byte) 191, (byte) 189 }));
    }
}
