/*
 * Turns a cloud-file query response into a list of CloudFile objects, each flagged as a cloud
 * file. After paserCode accepts the result, both the initCloudFiles and hikCloudFiles arrays are
 * read. Every initCloudFiles entry is kept, and hikCloudFiles adds only the positions past the end
 * of initCloudFiles. A rejected result yields null instead of a list.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudPartInfoResp extends BaseResponse
{
    private static final String INITCLOUDFILES = "initCloudFiles";
    private static final String HIKCLOUDFILES = "hikCloudFiles";

    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException
    {

        boolean retult = paserCode(result);
        List<CloudFile> cloudFiles = null;
        if (retult)
        {
            // getJSONArray throws JSONException if either key is absent, so an accepted response
            // must carry both arrays, even if they are empty.
            JSONObject object = new JSONObject(result);

            JSONArray hikCloudArray = object.getJSONArray(HIKCLOUDFILES);

            JSONArray cloudArray = object.getJSONArray(INITCLOUDFILES);

            int hikCloudSize = hikCloudArray.length();
            int cloudSize = cloudArray.length();

            cloudFiles = new ArrayList<CloudFile>();

            for (int i = 0; i < cloudSize; i++)
            {
                CloudFile cloudFile = new CloudFile();
                ReflectionUtils.fromJson(cloudArray.getJSONObject(i), cloudFile);
                cloudFile.setCloud(true);
                cloudFiles.add(cloudFile);
            }

            // Append only the hikCloudFiles entries beyond the count of initCloudFiles
            if (cloudSize < hikCloudSize)
            {
                // With 3 initCloudFiles and 5 hikCloudFiles entries, i runs from 0 to 4, but only
                // i = 3 and i = 4 pass the check, giving a 5-item list.
                for (int i = 0; i < hikCloudSize; i++)
                {
                    if (i >= cloudSize)
                    {
                        CloudFile cloudFile = new CloudFile();

                        ReflectionUtils.fromJson(hikCloudArray.getJSONObject(i), cloudFile);

                        cloudFile.setCloud(true);

                        cloudFiles.add(cloudFile);
                    }
                }
            }
        }

        return cloudFiles;
    }
}
