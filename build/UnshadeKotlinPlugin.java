import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * kotlin-android-extensions-X.jar is published for kotlin-compiler-embeddable (IntelliJ classes shaded to
 * org.jetbrains.kotlin.com.intellij), but kotlin-maven-plugin runs the unshaded kotlin-compiler (com.intellij).
 * This copies the jar and rewrites the constant pools of its classes: org/jetbrains/kotlin/com/intellij/ -> com/intellij/.
 * Usage: java UnshadeKotlinPlugin.java in.jar out.jar
 */
public class UnshadeKotlinPlugin {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) > 0) return;
        Files.createDirectories(out.toAbsolutePath().getParent());
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] b = zin.readAllBytes();
                if (e.getName().endsWith(".class")) b = remap(b);
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(b);
                zout.closeEntry();
            }
        }
    }

    static byte[] remap(byte[] cls) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(cls));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(cls.length);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(in.readInt());          // magic
        out.writeInt(in.readInt());          // minor + major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: out.writeUTF(in.readUTF().replace(FROM, TO)); break;          // Utf8
                case 3: case 4: out.writeInt(in.readInt()); break;                     // Integer, Float
                case 5: case 6: out.writeLong(in.readLong()); i++; break;              // Long, Double
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        in.transferTo(out);                  // rest of the class file only uses constant pool indices
        out.flush();
        return bos.toByteArray();
    }
}
