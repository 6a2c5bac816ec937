/*
 * Serializes one ArrayValue item into a type-1048 record; the constructor only sets the type, and
 * encode builds the bytes. After the serialized block comes a fixed 46-byte area of type codes,
 * style index, priority, modifier bits and blob entries, then a 16-byte GUID, a 1 byte and three
 * zero bytes, then the optional name. The 66 fixed bytes, plus the block size, plus 4 bytes and 2
 * per name character give the buffer length.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ItemPacket extends BinaryRecordBase
{
	ItemPacket()
	{
		this.type = 1048;
	}

	void encode(ArrayValue item)
		throws Exception
	{
		SerializedBlock	block = new SerializedBlock(item);
		int	offset = 66 + block.getSize();
		String	name = item.name();

		if (name != null)
		{
			offset += (name.length() * 2 + 4);
		}

		data = new byte[offset];
		// Every later write is relative to the offset returned here, which is the end of the
		// serialized block.
		offset = block.write(data, 0);

		// object type at +0, subtype at +4
		switch (item.getType())
		{
			case 0:
				data[offset + 0] = 1;
				data[offset + 4] = 0;
				// Kind 0 also stores its value type code at +16.
				data[offset + 16] = (byte)ValueTypes.codeOf(item.getValueType());
				break;

			case 1:
				data[offset + 0] = 2;
				data[offset + 4] = 0;
				break;

			case 2:
				data[offset + 0] = 3;
				data[offset + 4] = 2;
				break;

			case 3:
				data[offset + 0] = 4;
				data[offset + 4] = 3;
				break;

			case 4:
				data[offset + 0] = 6;
				data[offset + 4] = 4;
				break;

			case 5:
				data[offset + 0] = 5;
				data[offset + 4] = 5;
				// Kind 5 stores its style's code at +16.
				data[offset + 16] = (byte)item.getStyle().getCode();
				break;

			case 6:
				data[offset + 0] = 2;
				data[offset + 4] = 7;
				break;

			case 7:
				data[offset + 0] = 2;
				data[offset + 4] = 27;
				break;

			// Kinds 8 to 11 share subtype 8 and differ only by the value 0 to 3 written at +16.
			case 8:
				data[offset + 0] = 2;
				data[offset + 4] = 8;
				data[offset + 16] = 0;
				break;

			case 9:
				data[offset + 0] = 2;
				data[offset + 4] = 8;
				data[offset + 16] = 1;
				break;

			case 10:
				data[offset + 0] = 2;
				data[offset + 4] = 8;
				data[offset + 16] = 2;
				break;

			case 11:
				data[offset + 0] = 2;
				data[offset + 4] = 8;
				data[offset + 16] = 3;
				break;

			case 12:
				data[offset + 0] = 2;
				data[offset + 4] = 9;
				break;

			case 13:
				data[offset + 0] = 2;
				data[offset + 4] = 10;
				break;

			case 14:
				data[offset + 0] = 2;
				data[offset + 4] = 11;
				break;

			case 15:
				data[offset + 0] = 2;
				data[offset + 4] = 12;
				break;

			case 16:
				switch (item.subKind())
				{
					case 0:
						data[offset + 0] = 2;
						data[offset + 4] = 15;
						break;

					case 1:
						data[offset + 0] = 2;
						data[offset + 4] = 17;
						break;

					case 2:
						data[offset + 0] = 2;
						data[offset + 4] = 16;
						break;

					case 3:
						data[offset + 0] = 2;
						data[offset + 4] = 18;
						break;

					case 4:
						data[offset + 0] = 2;
						data[offset + 4] = 24;
						break;

					case 5:
						data[offset + 0] = 2;
						data[offset + 4] = 19;
						break;

					case 6:
						data[offset + 0] = 2;
						data[offset + 4] = 20;
						break;

					case 7:
						data[offset + 0] = 2;
						data[offset + 4] = 21;
						break;

					case 8:
						data[offset + 0] = 2;
						data[offset + 4] = 23;
						break;

					case 9:
						data[offset + 0] = 2;
						data[offset + 4] = 22;
						break;

					// An unknown sub-kind is written the same way as sub-kind 0, with subtype 15.
					default:
						data[offset + 0] = 2;
						data[offset + 4] = 15;
						break;
				}

				break;

			case 17:
			{
				ViewOptions	view = item.getOptions();

				System.arraycopy(ByteCodec.toBytes(view.getMode()),
					0, data, offset + 16, 4);

				boolean	enabled = view.isEnabled();
				boolean	locked = view.isLocked();

				// The subtype follows the enabled and locked flags: enabled gives 25, enabled and
				// locked 29, disabled 26, and disabled and locked 30.
				if (enabled)
				{
					if (locked)
					{
						data[offset + 0] = 2;
						data[offset + 4] = 29;
					}
					else
					{
						data[offset + 0] = 2;
						data[offset + 4] = 25;
					}
				}
				else
				{
					if (locked)
					{
						data[offset + 0] = 2;
						data[offset + 4] = 30;
					}
					else
					{
						data[offset + 0] = 2;
						data[offset + 4] = 26;
					}
				}

				break;
			}

			// Any other kind leaves +0 and +4 at zero.
			default:
				break;
		}

		// Kind 3 writes -1 at +12 and leaves +8 zero. Every other kind writes the style index at +8
		// and the priority at +12.
		if (item.getType() == 3)
		{
			System.arraycopy(ByteCodec.toBytes(-1), 0,
				data, offset + 12, 4);
		}
		else
		{
			System.arraycopy(ByteCodec.toBytes(item.getStyleIndex()), 0,
				data, offset + 8, 4);
			System.arraycopy(ByteCodec.toBytes(item.getPriority()), 0,
				data, offset + 12, 4);
		}

		// The byte at +28 holds 2 for stop-if-true, 8 for a hidden style and 0x10 for a locked style.
		// A null style adds no bits.
		byte	mods;

		if (item.isMatching(true))
		{
			mods = (byte)2;
		}
		else
		{
			mods = (byte)0;
		}

		if ((item.getStyle() != null) &&
			(item.getStyle().isHidden()))
		{
			mods |= 8;
		}

		if ((item.getStyle() != null) &&
			(item.getStyle().isLocked()))
		{
			mods |= 0x10;
		}

		data[offset + 28] = mods;

		// Each blob contributes its first 4 bytes, with the entries placed 4 bytes apart starting
		// at +30.
		if (block.blobs != null)
		{
			for (int index = 0; index < block.blobs.length; index++)
			{
				System.arraycopy(block.blobs[index], 0,
					data, offset + 30 + index * 4, 4);
			}
		}

		// Skips the whole fixed area to reach the GUID.
		offset += 46;

		System.arraycopy(item.getGuid().toByteArray(), 0,
			data, offset, 16);

		// A 1 follows the GUID, and the three bytes after it stay zero.
		data[offset + 16] = 1;
		offset += 20;

		// The name's 4 bytes plus 2 per character were already counted into the buffer length
		// above.
		if (name != null)
		{
			ByteUtil.writeString(data, offset, name);
		}
	}
}
