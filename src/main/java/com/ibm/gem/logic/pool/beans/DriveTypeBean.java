/*
 * Carries one drive type and a count as a JSON-serializable pair; the no-argument constructor
 * leaves type null and count 0, while the two-argument one sets both, and the setters can later
 * replace either one on its own.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.ManagedArray.DriveType;

public class DriveTypeBean extends JSONAble
{
   private static final long serialVersionUID = 1L;

   public DriveTypeBean()
   {
   }
   
   public DriveTypeBean(DriveType driveType, int count)
   {
      this.type = driveType;
      this.count = count;
   }
   
   @JSONSerializable
   private DriveType type;
   
   @JSONSerializable
   private int count = 0;

   public DriveType getType()
   {
      return type;
   }
   public void setType(DriveType type)
   {
      this.type = type;
   }
   public int getCount()
   {
      return count;
   }
   public void setCount(int count)
   {
      this.count = count;
   }
   
}
