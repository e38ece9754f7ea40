import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * One record in the phone's record store called name. Writes go to a buffer that commit() stores
 * in place of the old record; open() reads the stored record back, which must begin with tag.
 */
public final class DataStore {
    private String name;
    private String tag;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(this.buffer);
    private DataInputStream in;

    public DataStore(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public final void writeString(String s) {
        try {
            this.out.writeUTF(s);
        }
        catch (IOException e) {
            Texts.log(e.toString());
        }
    }

    public final void writeInt(int i) {
        try {
            this.out.writeInt(i);
        }
        catch (IOException e) {
            Texts.log(e.toString());
        }
    }

    public final void writeBoolean(boolean b) {
        try {
            this.out.writeBoolean(b);
        }
        catch (IOException e) {
            Texts.log(e.toString());
        }
    }

    public final void commit() {
        try {
            RecordStore store = RecordStore.openRecordStore(this.name, true);
            byte[] data = this.buffer.toByteArray();
            // The store holds one record, the first, with id 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
            Texts.log(e.toString());
        }
    }

    /**
     * Reads the tag too, so the first read after open() is the first value after it. A record
     * that begins with another tag throws.
     */
    public final void open() throws Exception {
        RecordStore store = RecordStore.openRecordStore(this.name, true);
        try {
            if (store.getNumRecords() > 0) {
                this.in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                if (!this.tag.equals(this.in.readUTF())) {
                    throw new IOException("Wrong tag in " + this.name);
                }
            }
        }
        finally {
            store.closeRecordStore();
        }
    }

    public final boolean isEmpty() {
        return this.in == null;
    }

    public final String readString() throws IOException {
        return this.in.readUTF();
    }

    public final int readInt() throws IOException {
        return this.in.readInt();
    }

    public final boolean readBoolean() throws IOException {
        return this.in.readBoolean();
    }

}
