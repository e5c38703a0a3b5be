package com.ibm.gem.util;

import java.io.Serializable;

/**
 * The ByteArray class stores data into a byte array in a manner
 * with which data can be put into and there after fetched from the
 * byte array at any offset in the array.
 * 
 */
public class ByteArray implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * byte array data values
	 */
	private byte[] data;
	/**
	 * whether we are big or little endian
	 */
	private int endianness;
	public static final int LITTLE_ENDIAN = 0;
	public static final int BIG_ENDIAN = 1;

	private static final int SEQUENCE_NUM_LENGTH = 10;

	/**
	 * Constructor to create an instance of a ByteArray.
	 * @param data	byte array to store
	 * @param endianness	either BIG_ENDIAN or LITTLE_ENDIAN
	 */
	public ByteArray(byte[] data, int endianness) throws Exception {
		this.data = data;
		if (endianness == BIG_ENDIAN || endianness == LITTLE_ENDIAN)
			this.endianness = endianness;
		else
			throw new Exception("ByteArray given invalid endianness parameter");
	}

	/**
	 * Constructor to create an instance of a big endian ByteArray any integers
	 * then greater than one byte in size will be stored most significant byte
	 * first, and least significant last.
	 * @param data byte array to store
	 */
	public ByteArray(byte[] data) {
		this.data = data;
		this.endianness = BIG_ENDIAN;	
	}

	
	public ByteArray() {
	    this.data = null;
	    this.endianness = BIG_ENDIAN;   
	}
	
	/**
	 * Set the byte array data with the passed byte array. the existing
	 * object on this class will be replaced by the passed byte array.
	 * @param data	byte array to store
	 */
	public void setByteArray(byte[] data) {
		this.data = data;
	}

	/**
	 * Copy a byte by byte copy of the passed byte array into the local ByteArray, 
	 * so that the two byte arrays have independent object instances.  This method SHOULD
	 * be used BEFORE calling any other methods on the ByteArray
	 * @param inData	byte array to store
	 */
	public void copyByteArray(byte[] inData) {
	    this.data = new byte[inData.length];
	    for (int i = 0; i < inData.length; i++) {
	        this.data[i] = inData[i];
	    }
	}

	/**
	 * Get the current byte array of data from this class.
	 * @return byte array
	 */
	public byte[] getByteArray() {
		return data;
	}

	/**
	 * store an arbitrary width number into the byte array.  the number
	 * will use the least significant bytes to be stored.  i.e. if the
	 * width of the number is 3 bytes then byte 0 and 1 of the number
	 * are not stored.
	 * @param offset where to start in the byte array
	 * @param size	width of number to store
	 * @param number	the number to store
	 */
	public void storeNumber(int offset, int size, long number) {
		for (int i = 0; i < size; i++) {
			data[isBigEndian() ? offset + size - i - 1 : offset + i] = (byte)((number >> (i * 8)) & 0xff);
		}
	}

	/**
	 * in place or for a byte in the byte array
	 * @param offset offset in byte array
	 * @param mask byte bit mask
	 */
	public void orEquals(int offset, byte mask) {
		data[offset] |= mask;
	}

	/**
	 * in place and for a byte in the byte array.
	 * @param offset offset into byte array
	 * @param mask byte bit mask
	 */
	public void andEquals(int offset, byte mask) {
		data[offset] &= mask;
	}

	/**
	 * set a specific bit
	 * @param offset offset into byte array
	 * @param bit 8 bit that is to be set
	 */
	public void setBit(int offset, int bit) {
		if (bit < 8 && bit >= 0)
			data[offset] |= (byte)(0x80 >>> bit);
	}

	/**
	 * clear a specific bit
	 * @param offset offset into byte array
	 * @param bit 8 bit that is to be cleared
	 */
	public void clearBit(int offset, int bit) {
		if (bit < 8 && bit >= 0)
			data[offset] &= (byte)(0xff7f >> bit);
	}

	/**
	 * Set the endianness of this array.
	 * @param endianness
	 */
	public void setEndianness(int endianness) throws Exception {
		if (endianness == BIG_ENDIAN || endianness == LITTLE_ENDIAN)
			this.endianness = endianness;
		else
			throw new Exception("ByteArray given invalid endianness parameter");
	}

	/**
	 * @param value true means big endian false means little endian
	 */
	public void setBigEndian(boolean value) {
		if (value)
			endianness = BIG_ENDIAN;
		else
			endianness = LITTLE_ENDIAN;
	}

	/**
	 * @return is this a big endian byte array
	 */
	public boolean isBigEndian() {
		return endianness == BIG_ENDIAN;
	}

	/**
	 * @return is this a little endian byte array
	 */
	public boolean isLittleEndian() {
	    return endianness == LITTLE_ENDIAN;
	}

	/**
	 * extract byte
	 * @param offset
	 * @return byte
	 */
	public byte extractByte(int offset) {
		if (data != null)
			return data[offset];
		else
			return -1;
	}
	
	/**
	 * write a byte
	 * @param offset
	 * @param value
	 */
	public void writeByte(int offset, byte value) {
	    if (data != null)
	    	data[offset] = value;
	}

	/**
	 * write a string
	 * @param firstByte offset
	 * @param size size 
	 * @param string the string itself
	 */
	public void storeString(int firstByte, int size, String string) {
		int offset = Math.max(0, size - string.length());
		char[] charArray = string.toCharArray();
		for (int i = 0; i < charArray.length && i < size; i++) {
			data[firstByte + i + offset] = (byte)charArray[i];
		}
	}

	/**
	 * extract an int
	 * @param offset
	 * @return int
	 */
	public int extractInt(int offset) {
		if (data != null) {
            return (isBigEndian()) ? 
            ((data[offset] << 24) & 0xff000000) |
            ((data[offset + 1] << 16) & 0x00ff0000) |
            ((data[offset + 2] << 8) & 0x0000ff00) |
            (data[offset + 3] & 0x000000ff) :
            ((data[offset + 3] << 24) & 0xff000000) |
            ((data[offset + 2] << 16) & 0x00ff0000) |
            ((data[offset + 1] << 8) & 0x0000ff00) |
            (data[offset] & 0x000000ff);
        }
        else return -1; 
    }

	public int extractInt(int offset, boolean bigEndian) {
		if (data != null) {
            return (bigEndian) ? 
            ((data[offset] << 24) & 0xff000000) |
            ((data[offset + 1] << 16) & 0x00ff0000) |
            ((data[offset + 2] << 8) & 0x0000ff00) |
            (data[offset + 3] & 0x000000ff) :
            ((data[offset + 3] << 24) & 0xff000000) |
            ((data[offset + 2] << 16) & 0x00ff0000) |
            ((data[offset + 1] << 8) & 0x0000ff00) |
            (data[offset] & 0x000000ff);
        }
        else return -1; 
    }
	
    public short extractShort(int offset) {
        int tempInt = 0;
        
        if (isBigEndian()) {
        	tempInt = (data[offset] << 8) & 0xff00 |
                      data[offset + 1] & 0xff;
        }
        else {
        	tempInt = (data[offset + 1] << 8) & 0xff00 |
                      data[offset] & 0xff;
        }
        return (short)tempInt;
        
    }
	/**
	 * extract long
	 * @param offset
	 * @return long
	 */
	public long extractLong(int offset) {
		if (data != null) {	
			return (isBigEndian()) ?
				((long)data[offset] << 56) & 0xff00000000000000L | 
				((long)data[offset + 1] << 48) & 0x00ff000000000000L |
				((long)data[offset + 2] << 40) & 0x0000ff0000000000L |
				((long)data[offset + 3] << 32) & 0x000000ff00000000L |
				((long)data[offset + 4] << 24) & 0x00000000ff000000L |
				((long)data[offset + 5] << 16) & 0x0000000000ff0000L |
				((long)data[offset + 6] << 8) & 0x000000000000ff00L |
				(long)data[offset + 7] & 0x00000000000000ffL :
				((long)data[offset + 7] << 56) & 0xff00000000000000L | 
				((long)data[offset + 6] << 48) & 0x00ff000000000000L |
				((long)data[offset + 5] << 40) & 0x0000ff0000000000L |
				((long)data[offset + 4] << 32) & 0x000000ff00000000L |
				((long)data[offset + 3] << 24) & 0x00000000ff000000L |
				((long)data[offset + 2] << 16) & 0x0000000000ff0000L |
				((long)data[offset + 1] << 8) & 0x000000000000ff00L |
				(long)data[offset] & 0x00000000000000ffL;
		} else {
			return -1;
		}
	}
	
	/**
	 * extract string
	 * @param offset
	 * @param length
	 * @return
	 */
	public String extractString(int offset, int length) {
	    if (data != null) {
	    	int stringLength = 0;
	    	while ((stringLength < length) && (data[offset + stringLength] != 0x00)) {
	    		stringLength++;
	    	}
	        return new String(data, offset, stringLength);
	    }
	    return "-1";
	}
	
	/**
     * extract boolean simple 0 == false all other values true
     * @param offset
     * @return
     */
    public boolean extractBooleanZeroFalse(int offset) {
        if (data != null) {
            boolean value = true;
            if ((data[offset] | data[offset + 1] |
                data[offset + 2] | data[offset + 3]) == 0) {
                value = false;
            }
            return value;
        }
        return false;
    }
    
    /**
     * extract boolean simple 0 == true all other values false
     * @param offset
     * @return
     */
    public boolean extractBooleanZeroTrue(int offset) {
        if (data != null) {
            boolean value = false;
            if ((data[offset] | data[offset + 1] |
                data[offset + 2] | data[offset + 3]) == 0) {
                value = true;
            }
            return value;
        }
        return false;
    }
    
	/**
	 * get int from the byte array.
	 * use starting and ending bytes
	 * assumes the byte array structure is organized from most significant bytes to least significant bytes
	 * @see getByteAsInt
	 * @param start, end: start and end bytes of the int to be extracted
	 * @return the int 
	 */
	 
	public int getIntValueFromBytes (int startingByteIndex, int endingByteIndex) {
		int result = 0;
		for (int i=startingByteIndex; i<=endingByteIndex; i++) {
			result <<= 8;
			
			//	make sure sign is not extended				
			result += getByteAsInt(i);
		}
		return result;
	}

	/**
	 * get the byte at byteIndex, and make sure there is no sign extension
	 * @param byteIndex
	 * @return int
	 */
	 
	 public int getByteAsInt(int byteIndex){
	 	return (0xff & data[byteIndex]);
	 }
	 
	 public long getLongValueFromBytes (int startingByteIndex, int endingByteIndex) {
		long result = 0;
		for (int i=startingByteIndex; i<=endingByteIndex; i++) {
			result <<= 8;
			
			//	make sure sign is not extended				
			result += getByteAsInt(i);
		}
		return result;		
	 }
	 
	 /** 
	  * get mask with bits that are set off, except in the range 
	  * between firstSetIndex and lastSetIndex of "1" bits.
	  */
	 private int getBitMask0(int firstSetIndex, int lastSetIndex){
		int result = 0;
		for (int i=0; i<8; i++) {
		  result <<= 1;
		  if (i >= firstSetIndex && i <= lastSetIndex)
			result++;
		}
		return result;	
	 }

	 private int getBitMask(int setIndex) {
	   return getBitMask0(setIndex, setIndex);
	 }
	 
	 /**
	  * get bool value of a particular bit within a byte array.
	  * assumes bytes networked order left to right, bits left to right.
	  * @param the byte in question, the bit number withen the byte
	  */
	 public boolean bitIsSet(int byteIndex, int bitIndex){
	 	int byteAtIndex = getByteAsInt(byteIndex);
	 	int bitMask = getBitMask(bitIndex);
		return (byteAtIndex & bitMask) != 0;
	}
	/** 
	 * returns mask with off bits except between/including startIndex and endIndex, 
	 * of value "1" bits, in the lower order word of the return type
	 */
	private int getBitMask(int startIndex, int endIndex) {
		int mask = 0;
		for (int i=endIndex; i>=0; i--) {
		  mask <<= 1;
		  if (i >= startIndex && i <= endIndex)
			mask++;
		}
		return mask;	
	}
	
	/**
	* gets the value of a sub-byte quantity.  startBitIndex & endBitIndex are
	* bit positions within the value, counted from the least significant bit.
	**/
	private int getBitsFromInt(int anInt, int startBitIndex, int endBitIndex) {
		 int mask = getBitMask(startBitIndex, endBitIndex);
		 int bitAnd = mask & anInt;
		 return bitAnd >> startBitIndex;
	}

	public int getBitVal(int byteIndex, int startBitIndex, int endBitIndex) {
		 int theByte = getByteAsInt(byteIndex);
		 return getBitsFromInt(theByte, startBitIndex, endBitIndex);
	}

	/**
	 * Get a single byte from the byte array
	 * @param the 0 based byte array index
	 * @return the byte 
	 */
	public byte getByte(int byteIndex) {  
		return data[byteIndex];
	}

	/**
	 * Get an array of bytes from the byte array
	 * @param the start of the index to read
	 * @param the end of the index to read
	 * @return Byte array
	 */
	public byte [] getBytes(int startIndex, int endIndex) {
		byte[] data = new byte[endIndex - startIndex + 1];
		for (int i = 0; i < data.length; i++)
			data[i] = this.data[startIndex + i];
		return data;
	}

	/**
	* Compare a range of one byte array with a range of another.
	* @param array1 first array to compare
	* @param startIndex1 start index in array to compare
	* @param endIndex1 end   index in array to compare
	* @param array2 second array to compare
	* @param startIndex2 start index in array to compare
	* @param endIndex2 end   index in array to compare
	*/
	public static boolean equalByteArrays(byte[] array1, int startIndex1, int endIndex1,
	                                      byte[] array2, int startIndex2, int endIndex2) {
		boolean match = true;
		if ((endIndex1 - startIndex1) == (endIndex2 - startIndex2)) {               
			for (int i = 0; i <= (endIndex1 - startIndex1); i++) {
				if (array1[startIndex1+i] != array2[startIndex2+i]) {
					match = false;
					break;
				}
			}  
		} else
			match = false;

		return match;
	}
	/**
	* Bitwise "and" of two byte arrays; returns null if their lengths differ.
       *
       * @param array1 the input byte array
       * @param array2 the input byte array to bitwise "and" array1 with
       *
	*/

	public static byte[] andByteArrays(byte[] array1, byte[] array2) {
		byte[] data = null;
		if (array1.length == array2.length) {
			int numBytes = array1.length;
			data = new byte[numBytes];
			for (int i = 0; i < numBytes; i++) {
				data[i] = array1[i];
				data[i] &= array2[i];
			}
		}
		return data;
	               
	}	       

	/**
	* Merges the bits in the merge data with the existing data.
       *
       * @param mergeArray the data to merge with the current data
       *
	*/

	public void mergeBytes(byte[] mergeArray) {
		if (this.data.length == mergeArray.length) {
			for (int i = 0 ; i < this.data.length ; i++) {
				this.data[i] |= mergeArray[i];
			}
		}
	}
	/**
	* Bitwise "or" of two byte arrays; returns null if their lengths differ.
       *
       * @param array1 the input byte array
       * @param array2 the input byte array to bitwise "or" array1 with
       *
	*/

	public static byte[] orByteArrays(byte[] array1, byte[] array2) {
		byte[] data = null;
		if (array1.length == array2.length) {
			int numBytes = array1.length;
			data = new byte[numBytes];
			for(int i = 0; i < numBytes; i++) {
				data[i] = array1[i];
				data[i] |= array2[i];
			}
		}
		return data;
	               
	}	       

	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	static char[] hexChar = {
		'0' , '1' , '2' , '3' , '4' , '5' ,
		'6' , '7' , '8' , '9' , 'A' , 'B' ,
		'C' , 'D' , 'E' , 'F' };

	public static byte[] hexToByteArray (String hexString){
		int x = 0;
		byte[] byteArray = new byte[hexString.length() / 2];
		for (int i = 0; i < byteArray.length; i++){
			byteArray[i] = (byte)Integer.parseInt(hexString.substring(x, x + 2), 16);
			x = x + 2;
		}
		return byteArray;
	}

}
