/*
 * Holds one volume alias: a numeric id, the alias id text and the volume name, plus the alias
 * address parsed from the id as hexadecimal, so "1F" gives 31. A non-hex id makes the constructor
 * throw NumberFormatException. aliasVolumeAddress carries no JSON annotation, unlike the other
 * three fields.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

/**
 * This is a high level summary data holder for Volume Alias information.
 */
public class VolumeAlias extends JSONAble
{
    private static final long serialVersionUID = 1L;

    @JSONSerializable
    Integer id;
    @JSONSerializable
    String aliasId;
    int    aliasVolumeAddress;
    @JSONSerializable
    String volumeName;

    public VolumeAlias (
        int uid,
        String aliasId,
        String volumeName)
    {
        this.id                 = uid;
        this.aliasId            = aliasId;
        this.volumeName         = volumeName;
        this.aliasVolumeAddress = Integer.parseInt(aliasId, 16);
    }

    public Integer getId () { return id; }

    public String getAliasId () { return aliasId; }

    public String getVolumeName () { return volumeName; }

    public int getAliasVolumeAddress () { return aliasVolumeAddress; }
}
