/*
 * Builds display-ready properties for one managed array by combining the array's own values with
 * its extent pool, which is looked up through the storage image container. Pool membership decides
 * the rest. With no pool, the array is marked unassigned, gets the global.none text as pool name
 * and gets an empty storage type. Otherwise the pool's nickname and a CKD or FB label are used.
 * Capacities are copied in GB with free capacity derived from them, and the migrating-capacity
 * text is formatted from one message key with units chosen by storage type.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * JSON-serializable properties of a managed array. Storage type and migrating
 * capacity are held as localized display text.
 */
public class ManagedArrayPropertiesBean
   extends JSONAble
{
   /**
    * Shared by all instances; records constructor entry, the computed capacities and the migration
    * text.
    */
   private static final GemLogger   log = GemLogUtilities.getGemLogger();

   private static final long serialVersionUID = 1L;

   @JSONSerializable
   public int id;

   @JSONSerializable
   public String name;

   /**
    * Starts as an empty string so that a bean built with the no-argument constructor does not
    * begin with a null pool name; the array constructor always replaces it.
    */
   @JSONSerializable
   public String poolName = "";

   @JSONSerializable
   public long allocCapacity;

   @JSONSerializable
   public long freeCapacity;

   @JSONSerializable
   public long totalCapacity;

   @JSONSerializable
   public String storageType;

   /**
    * The array constructor does not assign raid, diskType or volCount, so they keep null, 0 and 0
    * unless set through their setters.
    */
   @JSONSerializable
   public String raid;

   @JSONSerializable
   public String sparingConfig;

   @JSONSerializable
   public int diskType;

   @JSONSerializable
   public boolean unassigned;

   @JSONSerializable
   public int volCount = 0;

   @JSONSerializable
   public String capMigrating;

   public ManagedArrayPropertiesBean()
   {
   }

   /**
    * Both arguments must be non-null, since they are dereferenced at once. The array's pool id
    * goes to the container, and a null pool coming back is what marks the array unassigned.
    */
   public ManagedArrayPropertiesBean( ManagedArray ma, StorageImageContainer suc )
   {
       log.logEntry();

       id = ma.getId();
       name = ma.getIdentifier();
       int poolId = ma.getPoolId();
       ExtentPool pool = suc.getExtentPool( poolId );

       /* set whether array is unassigned */
       unassigned = false;

       if ( pool == null )
       {
           poolName = Bundles.getString( GemBundles.Global, "global.none" );
           unassigned = true;
       }
       else
       {
           poolName = pool.getNickname();
       }

       boolean isCkd = false;

       // An unassigned array has no pool to ask, so it gets an empty storage type. The other
       // branches run only when pool is non-null, so pool.isCKD() is never called on null.
       if ( unassigned )
       {
           storageType = "";
       }
       else if ( pool.isCKD() )
       {
           storageType = Bundles.getString( GemBundles.Global, "global.ckd" );
           isCkd = true;
       }
       else
       {
           storageType = Bundles.getString( GemBundles.Global, "global.fb" );
       }

       allocCapacity = ma.getUsedCapacityGB();
       totalCapacity = ma.getTotalCapacityGB();
       // Derived rather than read: for example, 1000 GB total with 300 GB used gives 700 GB free.
       // The result is not clamped.
       freeCapacity = totalCapacity - allocCapacity;

       log.log(this, "ManagedArrayPropertiesBean", "allocCapacity = " + allocCapacity );
       log.log(this, "ManagedArrayPropertiesBean", "totalCapacity = " + totalCapacity );
       log.log(this, "ManagedArrayPropertiesBean", "freeCapacity = " + freeCapacity );

       sparingConfig = ma.getSparingConfigText();

       long capMigrIn, capMigrOut;

       capMigrIn = ma.getCapacityMigrIn();
       capMigrOut = ma.getCapacityMigrOut();

       // Both branches use the pools.properties.capMigrStr message with four arguments in order:
       // inbound amount, its unit, outbound amount, its unit. Only the unit key differs,
       // global.mod1 for CKD and global.gib otherwise, so an unassigned array, whose isCkd stays
       // false, gets the global.gib unit.
       if (isCkd)
       {
           capMigrating = Bundles.getString(GemBundles.Pools, "pools.properties.capMigrStr",
               capMigrIn,
               Bundles.getString(GemBundles.Global, "global.mod1"),
               capMigrOut,
               Bundles.getString(GemBundles.Global, "global.mod1"));
       }
       else
       {
           capMigrating = Bundles.getString(GemBundles.Pools, "pools.properties.capMigrStr",
               capMigrIn,
               Bundles.getString(GemBundles.Global, "global.gib"),
               capMigrOut,
               Bundles.getString(GemBundles.Global, "global.gib"));
       }

       log.log(this, "ManagedArrayPropertiesBean", "this.capMigrating = " + capMigrating );
   }

   public int getId()
   {
      return id;
   }

   public void setId( int id )
   {
      this.id = id;
   }

   public String getName()
   {
      return name;
   }

   public void setName( String name )
   {
      this.name = name;
   }

   public String getPoolName()
   {
      return poolName;
   }

   public void setPoolName( String poolName )
   {
      this.poolName = poolName;
   }

   public long getAllocCapacity()
   {
      return allocCapacity;
   }

   public void setAllocCapacity( long allocCapacity )
   {
      this.allocCapacity = allocCapacity;
   }

   public long getFreeCapacity()
   {
      return freeCapacity;
   }

   public void setFreeCapacity( long freeCapacity )
   {
      this.freeCapacity = freeCapacity;
   }

   public long getTotalCapacity()
   {
      return totalCapacity;
   }

   public void setTotalCapacity( long totalCapacity )
   {
      this.totalCapacity = totalCapacity;
   }

   public String getStorageType()
   {
      return storageType;
   }

   public void setStorageType( String storageType )
   {
      this.storageType = storageType;
   }

   public String getRaid()
   {
      return raid;
   }

   public void setRaid( String raid )
   {
      this.raid = raid;
   }

   public String getSparingConfig()
   {
      return sparingConfig;
   }

   public void setSparingConfig( String sparingConfig )
   {
      this.sparingConfig = sparingConfig;
   }

   public int getDiskType()
   {
      return diskType;
   }

   public void setDiskType( int diskType )
   {
      this.diskType = diskType;
   }

   public int getVolCount()
   {
      return volCount;
   }

   public void setVolCount( int volCount )
   {
      this.volCount = volCount;
   }

   public String getCapMigrating()
   {
      return capMigrating;
   }

   public void setCapMigrating( String capMigrating )
   {
      this.capMigrating = capMigrating;
   }

   public boolean getUnassigned()
   {
       return unassigned;
   }

   public void setUnassigned( boolean unassigned )
   {
       this.unassigned = unassigned;
   }

   /**
    * Lists all thirteen serializable fields in alphabetical order, except unassigned, which is
    * appended last.
    */
   @Override
   public String toString()
   {
      return "ManagedArrayPropertiesBean [allocCapacity=" + allocCapacity + ", capMigrating=" + capMigrating +
             ", diskType=" + diskType + ", freeCapacity=" + freeCapacity + ", id=" + id + ", name=" + name +
             ", poolName=" + poolName + ", raid=" + raid + ", sparingConfig=" + sparingConfig + ", storageType=" +
             storageType + ", totalCapacity=" + totalCapacity + ", volCount=" + volCount + ", unassigned=" + unassigned + "]";
   }
}
