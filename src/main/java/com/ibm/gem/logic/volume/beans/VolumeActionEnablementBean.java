/*
 * Records, for each of fourteen volume actions, whether it is disabled and a reason string for
 * that, and for eight of them whether it is hidden. Every flag starts false and every reason
 * starts null, so a new bean describes all actions as visible and enabled until callers set
 * otherwise. Each setter writes only its own field; nothing links a reason to its disabled flag,
 * or a disabled flag to its hidden flag. Unlike the sibling beans, it does not extend JSONAble and
 * its fields carry no JSONSerializable annotation.
 */
package com.ibm.gem.logic.volume.beans;

public class VolumeActionEnablementBean {

    /**
     * Expand uses the full hidden, disabled and reason triple. The hidden and disabled flags are
     * independent, so a caller can set both, and whoever reads the bean decides which one takes
     * effect.
     */
    private boolean expandHidden = false;
    private boolean expandDisabled = false;
    /**
     * Stays null if expandDisabled is set without a reason. It keeps its text if the flag is later
     * set back to false, so read expandDisabled before trusting this value.
     */
    private String expandDisabledReason = null;

    /**
     * Modify volume type has the same three fields as expand, and its defaults leave it visible
     * and enabled.
     */
    private boolean modifyVolumeTypeHidden = false;
    private boolean modifyVolumeTypeDisabled = false;
    private String modifyVolumeTypeDisabledReason = null;

    /**
     * Modify aliases also has all three fields. Its accessors appear further down, between the
     * redistribute getter and setter.
     */
    private boolean modifyAliasesHidden = false;
    private boolean modifyAliasesDisabled = false;
    private String modifyAliasesDisabledReason = null;

    /**
     * Redistribute has no hidden flag, so this bean can mark it disabled with a reason but never
     * hidden.
     */
    private boolean redistributeDisabled = false;
    private String redistributeDisabledReason = null;

    /**
     * Delete, like redistribute, has only a disabled flag and a reason.
     */
    private boolean deleteDisabled = false;
    private String deleteDisabledReason = null;

    /**
     * Reinitialize has the full triple, so it can be hidden and disabled at the same time.
     */
    private boolean reinitializeHidden = false;
    private boolean reinitializeDisabled = false;
    private String reinitializeDisabledReason = null;

    /**
     * Changing the resource scope cannot be hidden through this bean; it has only a disabled flag
     * and a reason.
     */
    private boolean modifyResourceScopeDisabled = false;
    private String modifyResourceScopeDisabledReason = null;

    private boolean modifyPerformancePolicyHidden = false;
    private boolean modifyPerformancePolicyDisabled = false;
    private String modifyPerformancePolicyDisabledReason = null;

    /**
     * Migrate, resume and rename have no hidden flag either. With redistribute, delete and
     * resource scope, that makes six actions with a disabled flag and reason only.
     */
    private boolean migrateDisabled = false;
    private String migrateDisabledReason = null;

    private boolean resumeDisabled = false;
    private String resumeDisabledReason = null;

    private boolean renameDisabled = false;
    private String renameDisabledReason = null;

    /**
     * Mapping volumes to a host and unmapping them are tracked in separate triples, so disabling
     * or hiding one leaves the other untouched.
     */
    private boolean mapVolumesToHostHidden = false;
    private boolean mapVolumesToHostDisabled = false;
    private String mapVolumesToHostDisabledReason = null;

    private boolean unmapVolumesToHostHidden = false;
    private boolean unmapVolumesToHostDisabled = false;
    private String unmapVolumesToHostDisabledReason = null;

    /**
     * LUN mappings carry the full triple. This makes eight actions with a hidden flag.
     */
    private boolean volumeLunMappingsHidden = false;
    private boolean volumeLunMappingsDisabled = false;
    private String volumeLunMappingsDisabledReason = null;

    /**
     * @return the expandHidden
     */
    public boolean isExpandHidden() {
        // Returns false on a new bean; only setExpandHidden changes this field.
        return expandHidden;
    }

    /**
     * @param expandHidden
     *            the expandHidden to set
     */
    public void setExpandHidden(boolean expandHidden) {
        this.expandHidden = expandHidden;
    }

    /**
     * @return the expandDisabled
     */
    public boolean isExpandDisabled() {
        return expandDisabled;
    }

    /**
     * @param expandDisabled
     *            the expandDisabled to set
     */
    public void setExpandDisabled(boolean expandDisabled) {
        // Stores the value as given, without touching expandHidden or expandDisabledReason.
        this.expandDisabled = expandDisabled;
    }

    /**
     * @return the expandDisabledReason
     */
    public String getExpandDisabledReason() {
        return expandDisabledReason;
    }

    /**
     * @param expandDisabledReason
     *            the expandDisabledReason to set
     */
    public void setExpandDisabledReason(String expandDisabledReason) {
        // Accepts null or any string, and checks nothing against expandDisabled.
        this.expandDisabledReason = expandDisabledReason;
    }

    /**
     * @return the modifyVolumeTypeHidden
     */
    public boolean isModifyVolumeTypeHidden() {
        return modifyVolumeTypeHidden;
    }

    /**
     * @param modifyVolumeTypeHidden
     *            the modifyVolumeTypeHidden to set
     */
    public void setModifyVolumeTypeHidden(boolean modifyVolumeTypeHidden) {
        this.modifyVolumeTypeHidden = modifyVolumeTypeHidden;
    }

    /**
     * @return the modifyVolumeTypeDisabled
     */
    public boolean isModifyVolumeTypeDisabled() {
        return modifyVolumeTypeDisabled;
    }

    /**
     * @param modifyVolumeTypeDisabled
     *            the modifyVolumeTypeDisabled to set
     */
    public void setModifyVolumeTypeDisabled(boolean modifyVolumeTypeDisabled) {
        this.modifyVolumeTypeDisabled = modifyVolumeTypeDisabled;
    }

    /**
     * @return the modifyVolumeTypeDisabledReason
     */
    public String getModifyVolumeTypeDisabledReason() {
        return modifyVolumeTypeDisabledReason;
    }

    /**
     * @param modifyVolumeTypeDisabledReason
     *            the modifyVolumeTypeDisabledReason to set
     */
    public void setModifyVolumeTypeDisabledReason(String modifyVolumeTypeDisabledReason) {
        this.modifyVolumeTypeDisabledReason = modifyVolumeTypeDisabledReason;
    }

    /**
     * @return the redistributeDisabled
     */
    public boolean isRedistributeDisabled() {
        // Returns false until setRedistributeDisabled is called with true.
        return redistributeDisabled;
    }

    /**
     * Like the other getters, it reads the field directly and returns false on a new bean.
     */
    public boolean isModifyAliasesHidden() {
        return modifyAliasesHidden;
    }

    public void setModifyAliasesHidden(boolean modifyAliasesHidden) {
        this.modifyAliasesHidden = modifyAliasesHidden;
    }

    public boolean isModifyAliasesDisabled() {
        return modifyAliasesDisabled;
    }

    /**
     * Disabling modify aliases does not also hide it; modifyAliasesHidden keeps its own value.
     */
    public void setModifyAliasesDisabled(boolean modifyAliasesDisabled) {
        this.modifyAliasesDisabled = modifyAliasesDisabled;
    }

    public String getModifyAliasesDisabledReason() {
        return modifyAliasesDisabledReason;
    }

    /**
     * Accepts null, which is also the starting value, so a caller cannot tell an explicitly
     * cleared reason from one that was never set.
     */
    public void setModifyAliasesDisabledReason(String modifyAliasesDisabledReason) {
        this.modifyAliasesDisabledReason = modifyAliasesDisabledReason;
    }

    /**
     * @param redistributeDisabled
     *            the redistributeDisabled to set
     */
    public void setRedistributeDisabled(boolean redistributeDisabled) {
        this.redistributeDisabled = redistributeDisabled;
    }

    /**
     * @return the redistributeDisabledReason
     */
    public String getRedistributeDisabledReason() {
        return redistributeDisabledReason;
    }

    /**
     * @param redistributeDisabledReason
     *            the redistributeDisabledReason to set
     */
    public void setRedistributeDisabledReason(String redistributeDisabledReason) {
        this.redistributeDisabledReason = redistributeDisabledReason;
    }

    /**
     * @return the deleteDisabled
     */
    public boolean isDeleteDisabled() {
        return deleteDisabled;
    }

    /**
     * @param deleteDisabled
     *            the deleteDisabled to set
     */
    public void setDeleteDisabled(boolean deleteDisabled) {
        // Setting delete as disabled neither requires nor clears deleteDisabledReason.
        this.deleteDisabled = deleteDisabled;
    }

    /**
     * @return the deleteDisabledReason
     */
    public String getDeleteDisabledReason() {
        return deleteDisabledReason;
    }

    /**
     * @param deleteDisabledReason
     *            the deleteDisabledReason to set
     */
    public void setDeleteDisabledReason(String deleteDisabledReason) {
        this.deleteDisabledReason = deleteDisabledReason;
    }

    /**
     * @return the reinitializeHidden
     */
    public boolean isReinitializeHidden() {
        return reinitializeHidden;
    }

    /**
     * @param reinitializeHidden
     *            the reinitializeHidden to set
     */
    public void setReinitializeHidden(boolean reinitializeHidden) {
        // Hiding reinitialize leaves reinitializeDisabled as it was, so both can be true at once.
        this.reinitializeHidden = reinitializeHidden;
    }

    /**
     * @return the reinitializeDisabled
     */
    public boolean isReinitializeDisabled() {
        return reinitializeDisabled;
    }

    /**
     * @param reinitializeDisabled
     *            the reinitializeDisabled to set
     */
    public void setReinitializeDisabled(boolean reinitializeDisabled) {
        this.reinitializeDisabled = reinitializeDisabled;
    }

    /**
     * @return the reinitializeDisabledReason
     */
    public String getReinitializeDisabledReason() {
        return reinitializeDisabledReason;
    }

    /**
     * @param reinitializeDisabledReason
     *            the reinitializeDisabledReason to set
     */
    public void setReinitializeDisabledReason(String reinitializeDisabledReason) {
        this.reinitializeDisabledReason = reinitializeDisabledReason;
    }

    /**
     * @return the modifyResourceScopeDisabled
     */
    public boolean isModifyResourceScopeDisabled() {
        return modifyResourceScopeDisabled;
    }

    /**
     * @param modifyResourceScopeDisabled
     *            the modifyResourceScopeDisabled to set
     */
    public void setModifyResourceScopeDisabled(boolean modifyResourceScopeDisabled) {
        // Changes only the resource-scope flag. Since this action has no hidden flag, disabling it
        // is the only way this bean can block it.
        this.modifyResourceScopeDisabled = modifyResourceScopeDisabled;
    }

    /**
     * @return the modifyResourceScopeDisabledReason
     */
    public String getModifyResourceScopeDisabledReason() {
        return modifyResourceScopeDisabledReason;
    }

    /**
     * @param modifyResourceScopeDisabledReason
     *            the modifyResourceScopeDisabledReason to set
     */
    public void setModifyResourceScopeDisabledReason(String modifyResourceScopeDisabledReason) {
        this.modifyResourceScopeDisabledReason = modifyResourceScopeDisabledReason;
    }

    /**
     * @return the modifyPerformancePolicyHidden
     */
    public boolean isModifyPerformancePolicyHidden() {
        return modifyPerformancePolicyHidden;
    }

    /**
     * @param modifyPerformancePolicyHidden
     *            the modifyPerformancePolicyHidden to set
     */
    public void setModifyPerformancePolicyHidden(boolean modifyPerformancePolicyHidden) {
        this.modifyPerformancePolicyHidden = modifyPerformancePolicyHidden;
    }

    /**
     * @return the modifyPerformancePolicyDisabled
     */
    public boolean isModifyPerformancePolicyDisabled() {
        return modifyPerformancePolicyDisabled;
    }

    /**
     * @param modifyPerformancePolicyDisabled
     *            the modifyPerformancePolicyDisabled to set
     */
    public void setModifyPerformancePolicyDisabled(boolean modifyPerformancePolicyDisabled) {
        // Leaves modifyPerformancePolicyHidden and the reason unchanged.
        this.modifyPerformancePolicyDisabled = modifyPerformancePolicyDisabled;
    }

    /**
     * @return the modifyPerformancePolicyDisabledReason
     */
    public String getModifyPerformancePolicyDisabledReason() {
        return modifyPerformancePolicyDisabledReason;
    }

    /**
     * @param modifyPerformancePolicyDisabledReason
     *            the modifyPerformancePolicyDisabledReason to set
     */
    public void setModifyPerformancePolicyDisabledReason(String modifyPerformancePolicyDisabledReason) {
        this.modifyPerformancePolicyDisabledReason = modifyPerformancePolicyDisabledReason;
    }

    /**
     * Stores the argument as given. The mapping disabled flag and the unmapping flags are
     * unaffected.
     */
    public void setMapVolumesToHostHidden(boolean newMapVolumesToHostHidden) {
        this.mapVolumesToHostHidden = newMapVolumesToHostHidden;
    }

    public boolean isMapVolumesToHostHidden() {
        return mapVolumesToHostHidden;
    }

    /**
     * @param newMapVolumesToHostDisabled
     *            the mapVolumesToHostDisabled to set
     */
    public void setMapVolumesToHostDisabled(boolean newMapVolumesToHostDisabled) {
        this.mapVolumesToHostDisabled = newMapVolumesToHostDisabled;
    }

    /**
     * @return the mapVolumesToHostDisabled
     */
    public boolean isMapVolumesToHostDisabled() {
        return mapVolumesToHostDisabled;
    }

    /**
     * @param newMapVolumesToHostDisabledReason
     *            the mapVolumesToHostDisabledReason to set
     */
    public void setMapVolumesToHostDisabledReason(String newMapVolumesToHostDisabledReason) {
        // This reason is separate from the unmapping reason, which only
        // setUnmapVolumesToHostDisabledReason writes.
        this.mapVolumesToHostDisabledReason = newMapVolumesToHostDisabledReason;
    }

    /**
     * @return the mapVolumesToHostDisabledReason
     */
    public String getMapVolumesToHostDisabledReason() {
        // Returns null until a reason is set, even when mapping is disabled.
        return this.mapVolumesToHostDisabledReason;
    }

    /**
     * Hiding unmapping does not hide mapping, because each of the two actions has its own hidden
     * flag.
     */
    public void setUnmapVolumesToHostHidden(boolean newUnmapVolumesToHostHidden) {
        this.unmapVolumesToHostHidden = newUnmapVolumesToHostHidden;
    }

    public boolean isUnmapVolumesToHostHidden() {
        return unmapVolumesToHostHidden;
    }

    /**
     * @param newUnmapVolumesToHostDisabled
     *            the unmapVolumesToHostDisabled to set
     */
    public void setUnmapVolumesToHostDisabled(boolean newUnmapVolumesToHostDisabled) {
        this.unmapVolumesToHostDisabled = newUnmapVolumesToHostDisabled;
    }

    /**
     * @return the unmapVolumesToHostDisabled
     */
    public boolean isUnmapVolumesToHostDisabled() {
        return unmapVolumesToHostDisabled;
    }

    /**
     * @param newUnmapVolumesToHostDisabledReason
     *            the unmapVolumesToHostDisabledReason to set
     */
    public void setUnmapVolumesToHostDisabledReason(String newUnmapVolumesToHostDisabledReason) {
        this.unmapVolumesToHostDisabledReason = newUnmapVolumesToHostDisabledReason;
    }

    /**
     * @return the unmapVolumesToHostDisabledReason
     */
    public String getUnmapVolumesToHostDisabledReason() {
        // Null on a new bean, and unchanged by setUnmapVolumesToHostDisabled.
        return this.unmapVolumesToHostDisabledReason;
    }

    /**
     * @return the migrateDisabled
     */
    public boolean isMigrateDisabled() {
        return migrateDisabled;
    }

    /**
     * @param migrateDisabled
     *            the migrateDisabled to set
     */
    public void setMigrateDisabled(boolean migrateDisabled) {
        // Migrate cannot be hidden, so a true value here is the only way this bean marks it
        // unavailable.
        this.migrateDisabled = migrateDisabled;
    }

    /**
     * @return the migrateDisabledReason
     */
    public String getMigrateDisabledReason() {
        return migrateDisabledReason;
    }

    /**
     * @param migrateDisabledReason
     *            the migrateDisabledReason to set
     */
    public void setMigrateDisabledReason(String migrateDisabledReason) {
        this.migrateDisabledReason = migrateDisabledReason;
    }

    /**
     * @return the resumeDisabled
     */
    public boolean isResumeDisabled() {
        return resumeDisabled;
    }

    /**
     * @param resumeDisabled
     *            the resumeDisabled to set
     */
    public void setResumeDisabled(boolean resumeDisabled) {
        // Writes only resumeDisabled; resumeDisabledReason keeps whatever was stored before.
        this.resumeDisabled = resumeDisabled;
    }

    /**
     * @return the resumeDisabledReason
     */
    public String getResumeDisabledReason() {
        return resumeDisabledReason;
    }

    /**
     * @param resumeDisabledReason
     *            the resumeDisabledReason to set
     */
    public void setResumeDisabledReason(String resumeDisabledReason) {
        this.resumeDisabledReason = resumeDisabledReason;
    }

    /**
     * Returns the LUN mappings hidden flag, which is false on a new bean.
     */
    public boolean isVolumeLunMappingsHidden() {
        return volumeLunMappingsHidden;
    }

    public void setVolumeLunMappingsHidden(boolean volumeLunMappingsHidden) {
        this.volumeLunMappingsHidden = volumeLunMappingsHidden;
    }

    public boolean isVolumeLunMappingsDisabled() {
        return volumeLunMappingsDisabled;
    }

    /**
     * Independent of volumeLunMappingsHidden; both flags can be true together.
     */
    public void setVolumeLunMappingsDisabled(boolean volumeLunMappingsDisabled) {
        this.volumeLunMappingsDisabled = volumeLunMappingsDisabled;
    }

    public String getVolumeLunMappingsDisabledReason() {
        return volumeLunMappingsDisabledReason;
    }

    /**
     * Accepts null or any string, whatever the value of volumeLunMappingsDisabled.
     */
    public void setVolumeLunMappingsDisabledReason(String volumeLunMappingsDisabledReason) {
        this.volumeLunMappingsDisabledReason = volumeLunMappingsDisabledReason;
    }

    /**
     * Rename can be disabled but not hidden. This returns false until setRenameDisabled is called
     * with true.
     */
    public boolean isRenameDisabled() {
        return renameDisabled;
    }

    /**
     * @param renameDisabled
     *            the renameDisabled to set
     */
    public void setRenameDisabled(boolean renameDisabled) {
        this.renameDisabled = renameDisabled;
    }

    /**
     * @return the renameDisabledReason
     */
    public String getRenameDisabledReason() {
        return renameDisabledReason;
    }

    /**
     * @param renameDisabledReason
     *            the renameDisabledReason to set
     */
    public void setRenameDisabledReason(String renameDisabledReason) {
        // Like every setter in this bean, it stores the argument with no check, so null is
        // accepted.
        this.renameDisabledReason = renameDisabledReason;
    }
}
