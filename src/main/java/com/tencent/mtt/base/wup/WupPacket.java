/*
 * A Task that can write its fields to a data stream and read them back. writeTo and readFrom must
 * keep the same field order and types: booleans go out as int 1 or 0, the state as its enum
 * ordinal, and the body with an int length prefix. Both return false on any Exception or
 * OutOfMemoryError.
 */
package com.tencent.mtt.base.wup;

import com.tencent.common.task.Task;
import com.tencent.common.task.TaskState;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class WupPacket extends Task {
	public WupPacket() {
	}

	public WupPacket(String name, String url) {
		super(name, url);
	}

	/**
	 * When no data is stored, buildData(mode) supplies the body, and a length of 0 is written if
	 * that also gives null. writeUTF throws on a null string, which returns false with the earlier
	 * fields already written to the stream.
	 */
	public boolean writeTo(DataOutputStream dataOutputStream, int mode) {
		try {
			dataOutputStream.writeUTF(name);
			dataOutputStream.writeUTF(url);
			byte[] data = this.data;
			if (data == null) {
				data = buildData(mode);
			}
			if (data != null) {
				dataOutputStream.writeInt(data.length);
				dataOutputStream.write(data);
			} else {
				dataOutputStream.writeInt(0);
			}
			// writeByte keeps only the low 8 bits of status.
			dataOutputStream.writeByte(status);
			dataOutputStream.writeInt(code);
			// The ordinal ties the saved format to the order of TaskState constants.
			dataOutputStream.writeInt(state.ordinal());
			dataOutputStream.writeInt(enabled ? 1 : 0);
			dataOutputStream.writeInt(this.silent ? 1 : 0);
			dataOutputStream.writeInt(retry ? 1 : 0);
			dataOutputStream.writeUTF(tag);
			dataOutputStream.writeInt(encrypted ? 1 : 0);
			dataOutputStream.writeInt(retryCount);
			dataOutputStream.writeInt(compressed ? 1 : 0);
			dataOutputStream.writeUTF(extra);
			dataOutputStream.writeInt(version);
			dataOutputStream.writeUTF(source);
			dataOutputStream.writeInt(persistent ? 1 : 0);
			dataOutputStream.writeUTF(description);
			return true;
		} catch (Exception e) {
			return false;
		} catch (OutOfMemoryError error) {
			return false;
		}
	}

	public boolean readFrom(DataInputStream dataInputStream) {
		try {
			this.name = dataInputStream.readUTF();
			this.url = dataInputStream.readUTF();
			int length = dataInputStream.readInt();
			// A length of 0 leaves data unchanged, which is null on a freshly built packet.
			if (length > 0) {
				this.data = new byte[length];
				dataInputStream.readFully(this.data);
			}
			this.status = dataInputStream.readByte();
			this.code = dataInputStream.readInt();
			TaskState[] states = TaskState.values();
			int stateIndex = dataInputStream.readInt();
			// An index past the end keeps the current state; a negative one throws, which returns
			// false.
			if (stateIndex < states.length) {
				this.state = states[stateIndex];
			}
			boolean z = true;
			// Any value other than 1 is read as false.
			this.enabled = dataInputStream.readInt() == 1;
			this.silent = dataInputStream.readInt() == 1;
			this.retry = dataInputStream.readInt() == 1;
			this.tag = dataInputStream.readUTF();
			this.encrypted = dataInputStream.readInt() == 1;
			this.retryCount = dataInputStream.readInt();
			this.compressed = dataInputStream.readInt() == 1;
			this.extra = dataInputStream.readUTF();
			this.version = dataInputStream.readInt();
			this.source = dataInputStream.readUTF();
			if (dataInputStream.readInt() != 1) {
				z = false;
			}
			this.persistent = z;
			this.description = dataInputStream.readUTF();
			return true;
		} catch (Exception e) {
			return false;
		} catch (OutOfMemoryError error) {
			return false;
		}
	}
}
