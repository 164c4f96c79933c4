/*
 * Builds nested binary boxes in memory and serializes them. Each box has a four-byte big-endian
 * size and a four-character type packed into an int. An optional version byte with 24-bit flags
 * may follow, then either raw data or child boxes, never both. setData and addChild keep size
 * current through updateSize, and toBytes allocates exactly size bytes and writes children
 * recursively. findChild walks a dotted type path, and toString dumps the serialized bytes as hex.
 */
package app.ixralio;

public class Atom {

    private int type;
    private int size;
    /**
     * Raw payload; once it is set, addChild refuses children, and setData refuses while children
     * exist.
     */
    private byte[] data;
    /**
     * -1 marks a plain 8-byte header; any value of 0 or more adds a 4-byte version and flags
     * header.
     */
    private byte version;
    private int flags;
    private Atom[] children;

    public Atom(String typeString) {
        size = 8; // unextended size, size of header
        type = fourCcToInt(typeString);
        data = null;
        children = null;
        version = -1;
        flags = 0;
    }

    public Atom(String typeString, byte version, int flags) {
        size = 12; // extended header
        type = fourCcToInt(typeString);
        data = null;
        children = null;
        this.version = version;
        this.flags = flags;
    }

    // packs the four-character type code into an int
    private int fourCcToInt(String typeString) {

        // Each character must fit in one byte and typeString needs at least four characters;
        // "moov" packs to 0x6D6F6F76.
        int value = 0;
        value |= (byte) typeString.charAt(0) << 24;
        value |= (byte) typeString.charAt(1) << 16;
        value |= (byte) typeString.charAt(2) << 8;
        value |= (byte) typeString.charAt(3);
        return value;
    }

    // recomputes the size from the header, the data and the children
    private void updateSize() {

        int newSize;
        if (version >= 0) {
            newSize = 12;
        } else {
            newSize = 8;
        }

        // Data takes precedence over children, as in toBytes. Each child's size is read only now,
        // so a parent with a plain header and two 16-byte children gets 8 + 32 = 40.
        if (data != null) {
            newSize += data.length;
        } else if (children != null) {
            for (Atom e : children) {
                newSize += e.getSize();
            }
        }
        this.size = newSize;
    }

    public boolean addChild(Atom child) {

        if (data != null || child == null) {
            return false;
        } else {
            // The array grows by one per call and copies the existing children, so their order is
            // kept, which is also their serialized order.
            int newLength = children != null ? children.length + 1 : 1;
            Atom[] newChildren = new Atom[newLength];
            if (children != null) {
                System.arraycopy(children, 0, newChildren, 0, children.length);
            }
            newChildren[newLength - 1] = child;
            children = newChildren;
            updateSize();
        }
        return true;
    }

    public byte[] toBytes() {

        // allocate memory for atom and fill in size and type
        byte[] atom = new byte[size];
        // Size is written big-endian, so a size of 20 gives 00 00 00 14, and the type follows in
        // the same byte order.
        atom[0] = (byte) ((size >> 24) & 0xFF);
        atom[1] = (byte) ((size >> 16) & 0xFF);
        atom[2] = (byte) ((size >> 8) & 0xFF);
        atom[3] = (byte) ((size) & 0xFF);
        atom[4] = (byte) ((type >> 24) & 0xFF);
        atom[5] = (byte) ((type >> 16) & 0xFF);
        atom[6] = (byte) ((type >> 8) & 0xFF);
        atom[7] = (byte) ((type) & 0xFF);

        int offset = 8;
        if (version >= 0) {
            // add version and flags
            atom[8] = version;
            // Only the low 24 bits of flags are written; higher bits are dropped.
            atom[9] = (byte) ((flags >> 16) & 0xFF);
            atom[10] = (byte) ((flags >> 8) & 0xFF);
            atom[11] = (byte) (flags & 0xFF);
            offset = 12;
        }

        if (data != null) {
            System.arraycopy(data, 0, atom, offset, data.length);
        } else if (children != null) {
            for (Atom e : children) {
                // Each child serializes itself recursively and is placed right after the previous
                // one. The buffer fits only if size was recomputed after the children reached
                // their final contents.
                byte[] child = e.toBytes();
                System.arraycopy(child, 0, atom, offset, child.length);
                offset += child.length;
            }
        }
        return atom;
    }

    public Atom findChild(String typeNames) {

        if (this.children == null) {
            return null;
        }

        // Limit 2 splits only at the first dot, so "moov.trak.mdia" gives "moov" and "trak.mdia"
        // for the recursive call. Only the first child with a matching type is searched, and null
        // comes back if any level has no match.
        String[] names = typeNames.split("\\.", 2);
        for (Atom e : children) {
            if (e.getTypeName().equals(names[0])) {
                if (names.length == 1) {
                    return e;
                } else {
                    return e.findChild(names[1]);
                }
            }
        }
        return null;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public String getTypeName() {
        String typeName = "";
        // Unpacks the type in the same byte order that fourCcToInt packed it.
        typeName += (char) (byte) ((type >> 24) & 0xFF);
        typeName += (char) (byte) ((type >> 16) & 0xFF);
        typeName += (char) (byte) ((type >> 8) & 0xFF);
        typeName += (char) (byte) ((type) & 0xFF);
        return typeName;
    }

    public boolean setData(byte[] data) {
        if (children != null || data == null) {
            return false;
        } else {
            this.data = data;
            updateSize();
            return true;
        }
    }

    @Override
    public String toString() {

        String output = "";
        byte[] bytes = this.toBytes();
        // Prints eight bytes per line, with a comma after every byte but the last and a space
        // except at line end. For example, 9 bytes print eight on the first line and one on the
        // second.
        for (int i = 0; i < bytes.length; i++) {
            // line breaks
            if (((i % 8) == 0) && (i > 0)) {
                output += "\n";
            }
            // hex representation of byte including trailing coma
            output += String.format("0x%02X", bytes[i]);
            if (i < bytes.length - 1) {
                output += ",";
                // white space
                if ((i % 8) < 7) {
                    output += " ";
                }
            }
        }
        output += "\n";
        return output;
    }
}
