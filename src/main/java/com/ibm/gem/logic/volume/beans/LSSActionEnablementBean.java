/*
 * Holds the enablement state of four actions for a selected volume or LSS: creating volumes,
 * modifying aliases, deleting and changing resource scope. Each action has a disabled flag and a
 * reason string, and create volumes and modify aliases also have a hidden flag. Everything starts
 * visible and enabled, with null reasons. Unlike the other beans here it does not extend JSONAble.
 * The setters do not link a flag to its reason, so the caller must set both.
 */
package com.ibm.gem.logic.volume.beans;

/**
 * Bean for passing information about which actions are enabled for the selected volume or LSS.
 */
public class LSSActionEnablementBean {

    /**
     * Hidden and disabled are separate flags, so an action can be shown but disabled, or hidden
     * while disabled stays false. The code enforces no relation between the two.
     */
    private boolean createVolumesHidden = false;
    private boolean createVolumesDisabled = false;
    /**
     * Null means no reason has been given. Setting createVolumesDisabled does not fill this field.
     */
    private String createVolumesDisabledReason = null;

    private boolean modifyAliasesHidden = false;
    private boolean modifyAliasesDisabled = false;
    private String modifyAliasesDisabledReason = null;

    /**
     * Delete and resource scope have no hidden flag, only a disabled flag and a reason.
     */
    private boolean deleteDisabled = false;
    private String deleteDisabledReason = null;

    /**
     * As with the other actions, modifyResourceScopeDisabledReason stays null unless it is set
     * alongside this flag.
     */
    private boolean modifyResourceScopeDisabled = false;
    private String modifyResourceScopeDisabledReason = null;

    public boolean isCreateVolumesHidden() {
        return this.createVolumesHidden;
    }

    public void setCreateVolumesHidden( boolean createVolumesHidden) {
        this.createVolumesHidden = createVolumesHidden;
    }

    public boolean isCreateVolumesDisabled() {
        return this.createVolumesDisabled;
    }

    public void setCreateVolumesDisabled( boolean createVolumesDisabled) {
        this.createVolumesDisabled = createVolumesDisabled;
    }

    public String getCreateVolumesDisabledReason() {
        return this.createVolumesDisabledReason;
    }

    public void setCreateVolumesDisabledReason( String createVolumesDisabledReason) {
        this.createVolumesDisabledReason = createVolumesDisabledReason;
    }

    public boolean isModifyAliasesHidden() {
        return this.modifyAliasesHidden;
    }

    public void setModifyAliasesHidden( boolean modifyAliasesHidden) {
        this.modifyAliasesHidden = modifyAliasesHidden;
    }

    public boolean isModifyAliasesDisabled() {
        return this.modifyAliasesDisabled;
    }

    public void setModifyAliasesDisabled( boolean modifyAliasesDisabled) {
        this.modifyAliasesDisabled = modifyAliasesDisabled;
    }

    public String getModifyAliasesDisabledReason() {
        return this.modifyAliasesDisabledReason;
    }

    public void setModifyAliasesDisabledReason( String modifyAliasesDisabledReason) {
        this.modifyAliasesDisabledReason = modifyAliasesDisabledReason;
    }

    public boolean isDeleteDisabled() {
        return this.deleteDisabled;
    }

    public void setDeleteDisabled( boolean deleteDisabled) {
        this.deleteDisabled = deleteDisabled;
    }

    public String getDeleteDisabledReason() {
        return this.deleteDisabledReason;
    }

    public void setDeleteDisabledReason( String deleteDisabledReason) {
        this.deleteDisabledReason = deleteDisabledReason;
    }

    public boolean isModifyResourceScopeDisabled() {
        return this.modifyResourceScopeDisabled;
    }

    public void setModifyResourceScopeDisabled( boolean modifyResourceScopeDisabled) {
        this.modifyResourceScopeDisabled = modifyResourceScopeDisabled;
    }

    public String getModifyResourceScopeDisabledReason() {
        return this.modifyResourceScopeDisabledReason;
    }

    public void setModifyResourceScopeDisabledReason( String modifyResourceScopeDisabledReason) {
        this.modifyResourceScopeDisabledReason = modifyResourceScopeDisabledReason;
    }
}
