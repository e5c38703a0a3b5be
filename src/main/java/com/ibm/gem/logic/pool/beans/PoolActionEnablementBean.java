/*
 * Holds enable/disable state for four pool actions: create volumes, redistribute volumes, merge
 * and delete. Each action has a flag plus an optional reason text, and each starts enabled with a
 * null reason. Unlike the other beans here, this one does not extend JSONAble and carries no
 * serialization annotations. A flag and its reason are set by separate setters, so nothing keeps
 * the pair consistent; a caller disabling an action has to set the reason itself.
 */
package com.ibm.gem.logic.pool.beans;

public class PoolActionEnablementBean
{
   /**
    * The flag alone decides whether the action is disabled; the reason may still be null when the
    * flag is true, or non-null when it is false.
    */
   private boolean createVolumesDisabled = false;
   private String createVolumesDisabledReason = null;
   
   private boolean redistributeVolumesDisabled = false;
   private String redistributeVolumesDisabledReason = null;
   
   private boolean mergeDisabled = false;
   private String mergeDisabledReason = null;
   
   private boolean deleteDisabled = false;
   private String deleteDisabledReason = null;
   
   public boolean isCreateVolumesDisabled()
   {
      return createVolumesDisabled;
   }
   public void setCreateVolumesDisabled(boolean createVolumesDisabled)
   {
      this.createVolumesDisabled = createVolumesDisabled;
   }
   public String getCreateVolumesDisabledReason()
   {
      return createVolumesDisabledReason;
   }
   public void setCreateVolumesDisabledReason(String createVolumesDisabledReason)
   {
      this.createVolumesDisabledReason = createVolumesDisabledReason;
   }
   public boolean isRedistributeVolumesDisabled()
   {
      return redistributeVolumesDisabled;
   }
   public void setRedistributeVolumesDisabled(boolean redistributeVolumesDisabled)
   {
      this.redistributeVolumesDisabled = redistributeVolumesDisabled;
   }
   public String getRedistributeVolumesDisabledReason()
   {
      return redistributeVolumesDisabledReason;
   }
   public void setRedistributeVolumesDisabledReason(String redistributeVolumesDisabledReason)
   {
      this.redistributeVolumesDisabledReason = redistributeVolumesDisabledReason;
   }
   public boolean isMergeDisabled()
   {
      return mergeDisabled;
   }
   public void setMergeDisabled(boolean mergeDisabled)
   {
      this.mergeDisabled = mergeDisabled;
   }
   public String getMergeDisabledReason()
   {
      return mergeDisabledReason;
   }
   public void setMergeDisabledReason(String mergeDisabledReason)
   {
      this.mergeDisabledReason = mergeDisabledReason;
   }
   public boolean isDeleteDisabled()
   {
      return deleteDisabled;
   }
   public void setDeleteDisabled(boolean deleteDisabled)
   {
      this.deleteDisabled = deleteDisabled;
   }
   public String getDeleteDisabledReason()
   {
      return deleteDisabledReason;
   }
   public void setDeleteDisabledReason(String deleteDisabledReason)
   {
      this.deleteDisabledReason = deleteDisabledReason;
   }
}
