package com.ibm.gem.util;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Represents a Range.
 */
public class Range extends JSONAble {

	private static final long serialVersionUID = 1L;
	
	@JSONSerializable
    private int start;
    
	@JSONSerializable
    private int end;
    
    /**
     * The constructor takes two integers representing the start and the end of a 
     * range respectively.
     * @param int start of a range
     * @param int end of a range
     */
    public Range ( int start, int end) {
        this.start = start;
        this.end = end;
    }
    
    /**
     * Returns an integer representing the beginning of the range
     * @return int start of a Range
     */
    public int getStart() { return start;}
    
    /**
     * Sets the start of the range
     * @param int start of the range
     */
    public void setStart( int start ) { this.start = start; }
    
    /**
     * Returns an integer representing the end of the range
     * @return int end of a Range
     */
    public int getEnd() { return end; }
    
    /**
     * Sets the end of the range
     * @param int end of the range
     */
    public void setEnd( int end ) { this.end = end; }
    
    /** 
     * Overrides the toString method and returns a string representing a range
     * of numbers 
     */
    @Override
    public String toString() {
    	return "[" + this.start + ":" + this.end + "]";
    }
    
    // ***************************************************************************************
    //
    //   BIT SET TO RANGES
    //
    // ***************************************************************************************
    
    /**
     * Converts a BitSet object into a representative List of Range objects. A range is identified 
     * by evaluating contiguous bits that are set
     * @param bs
     * @return a List of Range objects
     */
    public static List<Range> convertBitSetToRange ( BitSet bs ) {
    	return convertBitSetToRange ( bs, true );
    }
    
    /**
     * Converts a BitSet object into a representative List of Range objects. A range is identified 
     * by evaluating blocks of contiguous bits that can be set or unset
     * @param bs the BitSet to convert
     * @param set true to evaluate set bits, false to evaluate unset bits
     * @return a List of Range objects
     */
    public static List<Range> convertBitSetToRange ( BitSet bs, boolean set ) {
    	// BitSet.size() is the allocated capacity, not the logical length, so clear-bit scans run
    	// to the end of the capacity, e.g. 63 for a 64-bit set.
    	return convertBitSetToRange ( bs, set, 0, bs.size() - 1);
    }
    
    /**
     * Converts a BitSet object into a representative List of Range objects. A range is identified 
     * by evaluating blocks of contiguous bits that can be set or unset
     * @param bs the BitSet to convert
     * @param set true to evaluate set bits, false to evaluate unset bits
     * @param pos1 position to start the bit evaluation
     * @param pos2 position to stop the bit evaluation
     * @return a List of Range objects
     */
    public static List<Range> convertBitSetToRange ( BitSet bs, boolean set, int pos1, int pos2 ) {
    	
    	List<Range> ranges = new ArrayList<Range>();
    	
    	// Ranges are inclusive at both ends; {2,3,4,7} with set=true gives [2:4] and [7:7].
    	int i = pos1;
    	while ( true ) {
    		
    		// Find the start of the next block
    		i = set ? bs.nextSetBit(i) : bs.nextClearBit(i);
    		
    		// If no next bit ...
    		if ( i < 0 || i > pos2 )
    			return ranges;
    		
    		// Find the end of the block
    		int j = set ? bs.nextClearBit(i) : bs.nextSetBit(i);
    		
    		// If no next bit ...
    		if ( j < 0 || j > pos2 + 1 )
    			j = pos2 + 1;
    		
    		ranges.add ( new Range ( i, j - 1 ) );
    		// The scan starts again at j, the first bit of the opposite kind, which the next
    		// search skips past.
    		i = j-1 + 1;
    	}
    	
    }

}
