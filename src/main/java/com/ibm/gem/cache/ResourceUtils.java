package com.ibm.gem.cache;

import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;

public class ResourceUtils {
	
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	
	// returns the extents converted and rounded up to an integer. 
	public static int convertExtentsToIntBinaryGB(long extents, Constants.StorageType extentType) {
		double extentSize = 0;
		if (extentType == Constants.StorageType.fb) {
			extentSize = Constants.SEGMENT_FB;
		}
		else if (extentType == Constants.StorageType.ckd) {
			// A ckd extent counts as 0.88104 GB, for example 3 extents = 2.64312 GB.
			extentSize = Constants.SEGMENT_CKD;
		}
		
    	double sizeGB = extents * extentSize;
    	
    	// new BigDecimal(double) holds the double's exact binary value, so any fraction rounds up:
    	// 2.64312 becomes 3. Other storage types leave extentSize at 0 and give 0.
    	BigDecimal decimalValue = new BigDecimal(sizeGB);
    	decimalValue = decimalValue.setScale(0, BigDecimal.ROUND_UP);
    	int intSizeGB = decimalValue.intValue();
    	
    	return intSizeGB;
	}
	
	
	//  returns the extents converted and rounded up to a long. 
	public static long convertExtentsToLongBinaryGB(long extents, Constants.StorageType extentType) {
		double extentSize = 0;
		if (extentType == Constants.StorageType.fb) {
			extentSize = Constants.SEGMENT_FB;
		}
		else if (extentType == Constants.StorageType.ckd) {
			extentSize = Constants.SEGMENT_CKD;
		}
		
    	double sizeGB = extents * extentSize;
    	
    	BigDecimal decimalValue = new BigDecimal(sizeGB);
    	decimalValue = decimalValue.setScale(0, BigDecimal.ROUND_UP);
    	long longSizeGB = decimalValue.longValue();
    	
    	return longSizeGB;
	}
	
	//  returns the extents converted to a double. 
	public static double convertExtentsToDoubleBinaryGB(long extents, Constants.StorageType extentType) {
		double extentSize = 0;
		if (extentType == Constants.StorageType.fb) {
			extentSize = Constants.SEGMENT_FB;
		}
		else if (extentType == Constants.StorageType.ckd) {
			extentSize = Constants.SEGMENT_CKD;
		}
		
	    double sizeGB = extents * extentSize;
	    	    
	    return sizeGB;
	}
	
	//  converts blockCount to size in GB. The isBinary parm tells whether to convert to Binary sizes or Decimal sizes. 
	public static long convertBlocksToGB(long capacityInBlocks, boolean isBinary) {
		
		long size = capacityInBlocks * Constants.NUM_BYTES_PER_BLOCK_FB512;
		// Integer division truncates, so a partial GB is dropped.
		size /= (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC);
		
		return size;
	}
	
	//  converts sizeInGB to blockcount size. The isBinary parm tells whether to convert from Binary sizes or Decimal sizes. 
	public static long convertGBToBlocks(int sizeInGB, boolean isBinary) {
		// The int is widened to long before multiplying, so the byte count cannot overflow int.
		long bytes = sizeInGB;
		bytes *= (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC);		
		long blocks = bytes / Constants.NUM_BYTES_PER_BLOCK_FB512;
		// Round up to a multiple of 64 blocks
		blocks = ((blocks + 64L - 1L) / 64L) * 64L;	
		return blocks;
	}
	
	//converts blockCount to size in double GB. The isBinary parm tells whether to convert to Binary sizes or Decimal sizes.	 
	public static double convertBlocksToDoubleGB(long capacityInBlocks, boolean isBinary) {
    	
    	double sizeGB = capacityInBlocks * Constants.NUM_BYTES_PER_BLOCK_FB512;
    	    	
    	sizeGB = sizeGB / (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC);
    	    	    	
    	// Rounding half up at .1
    	BigDecimal decimalValue = new BigDecimal(sizeGB);
    	decimalValue = decimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);
    	sizeGB = decimalValue.doubleValue();
    	    	
    	return sizeGB;
    }
	
	//converts blockCount to size in double GB. The isBinary parm tells whether to convert to Binary sizes or Decimal sizes.	 
	public static double convertBlocksToDoubleGB(long capacityInBlocks, boolean isBinary, boolean truncate) {
    	
    	double sizeGB = capacityInBlocks * Constants.NUM_BYTES_PER_BLOCK_FB512;
    	    	
    	sizeGB = sizeGB / (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC);
    	    	    	
    	// Truncating or rounding half up at .1
    	BigDecimal decimalValue = new BigDecimal(sizeGB);
    	// truncate=true cuts at one decimal place: 1.99 becomes 1.9. Otherwise 1.95 becomes 2.0.
    	int round = (truncate) ? BigDecimal.ROUND_DOWN : BigDecimal.ROUND_HALF_UP;
    	decimalValue = decimalValue.setScale(1, round);
    	sizeGB = decimalValue.doubleValue();
    	    	
    	return sizeGB;
    }
	
	//  converts sizeInGB to blockcount size. The isBinary parm tells whether to convert from Binary sizes or Decimal sizes.
	public static long convertGBToBlocks(double sizeInGB, boolean isBinary) {
		double doubleBytes = sizeInGB * (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC);
		long bytes = (long) doubleBytes;
		// A partial 512-byte block counts as a whole block before the 64-block rounding.
		long blocks = (long) Math.ceil(bytes / 512.0); 	
		//Make sure this is a multiple of 64 blocks
		blocks = ((blocks + 64L - 1L) / 64L) * 64L;		
		return blocks;
	}
	
	//converts cyls count to size in double GB. The isBinary parm tells whether to convert to Binary sizes or Decimal sizes.	 
	public static double convertCylsToDoubleGB(long inCyls, boolean isBinary, Volume.DataType type) {
    	
		long bytesPerCyl = 0;
		// Bytes per cylinder depend on the device type. Any other type leaves 0 bytes.
		if (Volume.DataType.type_3390 == type) {
			bytesPerCyl = Constants.NUM_BYTES_PER_CYL_3390;
		}
		else if (Volume.DataType.type_3380 == type) {
			bytesPerCyl = Constants.NUM_BYTES_PER_CYL_3380;
		}
		
    	double sizeInBytes = inCyls * bytesPerCyl;
    	    	
    	double sizeGB = sizeInBytes / (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC);
    	    	    	
    	// Rounding half up at .1
    	BigDecimal decimalValue = new BigDecimal(sizeGB);
    	decimalValue = decimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);
    	sizeGB = decimalValue.doubleValue();
    	    	
    	return sizeGB;
    }
	
	//converts size in GB to cyls count. The isBinary parm tells whether to convert from Binary sizes or Decimal sizes.	 
	public static long convertGBToCyls(double sizeInGB, boolean isBinary, Volume.DataType type) {
    	
		long inBytes = (long) (sizeInGB * (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC));
				
		long bytesPerCyl = 0;
		// type must be 3390 or 3380. Otherwise bytesPerCyl stays 0 and the long division throws
		// ArithmeticException.
		if (Volume.DataType.type_3390 == type) {
			bytesPerCyl = Constants.NUM_BYTES_PER_CYL_3390;
		}
		else if (Volume.DataType.type_3380 == type) {
			bytesPerCyl = Constants.NUM_BYTES_PER_CYL_3380;
		}
				
		// calculate cyls value 
		long cyls = inBytes / bytesPerCyl;
		
		// round up a partial cylinder
		if (inBytes % bytesPerCyl > 0) {
			cyls++;
		}
				
    	log.log("ResourceUtils", "convertGBToCyls", "cyls = " + cyls);
    	
    	return cyls;
    }
	
	//converts cyls count to size in GB. The isBinary parm tells whether to convert to Binary sizes or Decimal sizes.	 
		public static long convertCylsToGB(long inCyls, boolean isBinary, Volume.DataType type) {
	    	
			long bytesPerCyl = 0;
			if (Volume.DataType.type_3390 == type) {
				bytesPerCyl = Constants.NUM_BYTES_PER_CYL_3390;
			}
			else if (Volume.DataType.type_3380 == type) {
				bytesPerCyl = Constants.NUM_BYTES_PER_CYL_3380;
			}
			
	    	long sizeInBytes = inCyls * bytesPerCyl;
	    	    	
	    	// Integer division truncates toward zero.
	    	long sizeInGB = (long) (sizeInBytes / (isBinary ? Constants.BYTES_IN_ONE_GB_BIN : Constants.BYTES_IN_ONE_GB_DEC));
	    	
	    	log.log("ResourceUtils", "convertGBToCyls", "sizeInGB = " + sizeInGB);
	    	
	    	return sizeInGB;
	    }
	
	//converts cylCount to extents
	public static int convertCylindersToExtents (long cylinders) {
		// 1113 cylinders make one extent, and a partial extent rounds up: 1114 cylinders gives 2.
		return (int) Math.ceil((cylinders+0.0) / Constants.CYLINDERS_PER_EXTENT);
	}
	
	
	//converts cylCount to extents
	public static double convertCylindersToDoubleExtents(long cylinders) {	
		return ((cylinders+0.0) / Constants.CYLINDERS_PER_EXTENT);
	}
	
	//converts extents to cylCount
	public static int convertExtentsToCylinders(int extents) {
		return extents * Constants.CYLINDERS_PER_EXTENT;
	}
	
	//converts blockCount to extents
	public static int convertBlocksToExtents (long blocks) {
		// 2097152 blocks of 512 bytes is 2^30 bytes per extent. Any remainder rounds up to one
		// more extent.
		return (int) Math.ceil(blocks / 2097152.0);
	}
	
	//converts extents to blockCount
	public static long convertExtentsToBlocks(int extents) {
		// The long literal makes the multiplication long, so large extent counts do not overflow
		// int.
		return extents * 2097152L;
	}
	
	public static String fromMBtoGBText(long capacityMB) {
		BigDecimal decValue = new BigDecimal(capacityMB);
		// Dividing by 1000 converts decimal MB to GB, truncated to one decimal place: 1999 becomes
		// "1.9".
		decValue = decValue.movePointLeft(3);
		decValue = decValue.setScale(1, BigDecimal.ROUND_DOWN);
		return decValue.toString();
	}
	
	public static String getFormattedTime(Calendar dateTime){
		DateFormat dateFormatter = DateFormat.getDateTimeInstance();
		return dateFormatter.format(dateTime.getTime());
	}
	
	public static String getNamePrefix(String name) {
		// Strip the part after the last underscore
		int idx = -1;
		String suffix = "_";
		String namePrefix = name;
		String tmpStr = name;
		
		// "a_b_c" gives "a_b". A name without an underscore is returned unchanged. A null name
		// throws NullPointerException.
		idx = tmpStr.lastIndexOf(suffix);
		if (idx != -1) {
			namePrefix = tmpStr.substring(0, idx);
		}
				
		return namePrefix;
	}
	
	public static double convertX53CapacityToDoubleExtents(long x53Capacity,
			Constants.StorageType extentType) {
		double extentSize = 0;
		if (extentType == Constants.StorageType.fb) {
			// fb capacity is divided by 10 and ckd capacity by 1113. Other types give 0.
			extentSize = x53Capacity / 10.0;
		} else if (extentType == Constants.StorageType.ckd) {
			extentSize = x53Capacity / 1113.0;
		}

		return extentSize;
	}
}
