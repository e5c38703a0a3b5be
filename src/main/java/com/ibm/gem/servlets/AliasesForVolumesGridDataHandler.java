/*
 * Answers a grid POST by turning a JSON array of hexadecimal volume addresses into rows that pair
 * each alias volume with its base volume. handlePost parses the request, drillData converts the
 * ids and asks the current storage image container for alias/base pairs, and sort orders the rows
 * by the requested field and direction. The ordered list is then paged by the inherited
 * snipResults and sent together with the full row count and every row id from getIds.
 */
package com.ibm.gem.servlets;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeAlias;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.util.Pair;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.json.java.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AliasesForVolumesGridDataHandler extends BaseGridDataHandler
{
    private static final long serialVersionUID = 1L;

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    protected static String PARAM_VOLUME_IDS = "volumeIds";

    protected static String FIELD_ALIAS_ID = "aliasId";
    protected static String FIELD_VOLUME_NAME = "volumeName";

    public AliasesForVolumesGridDataHandler()
    {
        dataClass = VolumeAlias.class;
    }

    @Override
    protected void handlePost(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException
    {
        Map<String, String[]> params = request.getParameterMap();
        // The volumeIds parameter holds JSON array text, for example ["1A","0100"].
        JSONArray volumeIds = JSONArray.parse(request.getParameter(PARAM_VOLUME_IDS));
        log.log("volume Ids " + volumeIds.toString());

        // A sort value may begin with '-' to mean descending; with no sort parameter the inherited
        // default field is used.
        String sortField = params.containsKey("sort") ? request.getParameter("sort") : DEFAULT_SORT_FIELD;

        List<VolumeAlias> r = drillData(volumeIds);
        // Sorting comes before paging so that each page is cut from the already ordered list,
        // while r.size() still reports the full count.
        sort(r, sortField);
        sendResults(request, resp, r.size(), snipResults(request, r), getIds(r));
    }

    List<VolumeAlias> drillData(JSONArray volumeIds)
    {
        //obtain the current storage image container
        StorageImageContainer imageContainer = BaseLogic.getCurrentStorageImageContainer();

        //volume ids are hexadecimal addresses
        List<Integer> volumeAddresses = new ArrayList<Integer>(volumeIds.size());
        for (Object id : volumeIds)
        {
            // Radix 16 turns "1A" into 26 and "0100" into 256; an id that is not hexadecimal
            // throws NumberFormatException, which handlePost does not catch.
            volumeAddresses.add(Integer.parseInt(id.toString(), 16));
        }

        List<Pair<Volume, Volume>> list = imageContainer.getAliasesForVolumes(volumeAddresses);

        List<VolumeAlias> r = new ArrayList<VolumeAlias>(list.size());
        // The counter gives rows sequence numbers 0, 1, 2 in the order the container returned
        // them, before any sorting.
        int c = 0;
        for (Pair<Volume, Volume> p : list)
        {
            // The first member of each pair is the alias volume and the second is its base volume.
            Volume alias = p.getFirst();
            Volume base = p.getSecond();
            r.add(new VolumeAlias(c++, alias.getVolumeAddressText(), base.getName()));
        }
        return r;
    }

    //gather all the uids
    Object[] getIds(List<VolumeAlias> list)
    {
        ArrayList<Integer> uids = new ArrayList<Integer>(list.size());
        for (VolumeAlias va : list)
        {
            uids.add(va.getId());
        }
        return uids.toArray();
    }

    void sort(List<VolumeAlias> list, String sortString)
    {
        boolean ascending = true;
        // A leading '-' is removed and flips the direction, so "-volumeName" sorts by base volume
        // name in reverse.
        if (sortString.charAt(0) == '-')
        {
            ascending = false;
            sortString = sortString.substring(1);
        }

        // Only an exact "volumeName" selects the name order; "aliasId" and any other field fall
        // back to alias address order.
        Comparator<VolumeAlias> comparator = FIELD_VOLUME_NAME.equals(sortString) ?
                baseVolumeComparator : aliasIdComparator;
        Collections.sort(list, ascending ? comparator : Collections.reverseOrder(comparator));
    }

    final static Comparator<VolumeAlias> baseVolumeComparator = new Comparator<VolumeAlias>()
    {
        @Override
        public int compare(VolumeAlias v1, VolumeAlias v2)
        {
            String name1 = v1.getVolumeName();
            String name2 = v2.getVolumeName();
            // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones.
            return name1.compareTo(name2);
        }
    };

    final static Comparator<VolumeAlias> aliasIdComparator = new Comparator<VolumeAlias>()
    {
        @Override
        public int compare(VolumeAlias v1, VolumeAlias v2)
        {
            int addr1 = v1.getAliasVolumeAddress();
            int addr2 = v2.getAliasVolumeAddress();
            // The sign of the difference gives the order: 26 - 256 = -230, so alias 0x1A sorts
            // before 0x100.
            return (addr1 - addr2);
        }
    };

    private enum Prefix implements SnapshotKeyPrefix
    {
        AliasesForVolumeSnapshot;
    }

    @Override
    protected SnapshotKeyPrefix getSnapshotPrefix()
    {
        return Prefix.AliasesForVolumeSnapshot;
    }
}
