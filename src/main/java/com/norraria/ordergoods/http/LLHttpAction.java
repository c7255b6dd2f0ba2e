/*
 * Represents one API command. The constructor wraps the command name, a fresh copy of the common
 * parameters and the version into a data envelope. asyncHttpDo then posts it and parses the reply
 * into an LLResponse. There is no cache, so asyncHttpCache returns null.
 */
package com.norraria.ordergoods.http;

import com.dh.appcore.asyncwork.AsyncHttpAction;
import com.dh.appcore.util.DebugUtil;
import com.dh.appcore.util.OKHttpUtil;
import com.norraria.c.NorrariaCUtil;
import com.norraria.ordergoods.OrderGoodsApplication;

import org.json.JSONObject;

public class LLHttpAction implements AsyncHttpAction
{

    public static String url = "https://v2.ordergoods.example/api/rest/customer";
    public String cmd;

    public JSONObject params;
    public JSONObject data;
    public String ver = "3.0";

    public LLHttpAction(String cmd)
    {
        this.data = new JSONObject();
        this.cmd = cmd;
        // Requires CommonParams.initHttpCommonParams to have run already, since getInstance
        // returns null before then.
        this.params = CommonParams.getInstance().toJSON();
        try
        {
            data.put("cmd", cmd);
            // params is stored by reference, so keys a caller adds to it after construction are
            // still sent.
            data.put("params", params);
            data.put("ver", ver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Object asyncHttpDo() throws Exception
    {

        JSONObject body = new JSONObject();

        // 只记录命令名，请求参数里带有auth_token和token
        DebugUtil.log("request", this.cmd);
        // The envelope is serialized once here and passed through NorrariaCUtil.getPostData before
        // posting.
        body.put("data", NorrariaCUtil.getPostData(OrderGoodsApplication.instance, this.data.toString()));
        body.put("ver", "3.0");
        String result = OKHttpUtil.post(url, body.toString());

        LLResponse response = new LLResponse();

        // The reply must hold cmd, code, msg, time and data; a missing or mistyped field makes its
        // getter throw JSONException out of asyncHttpDo.
        JSONObject jsonData = new JSONObject(result);

        response.setCmd(jsonData.getString("cmd"));
        response.setCode(jsonData.getInt("code"));
        response.setMsg(jsonData.getString("msg"));
        response.setTime(jsonData.getLong("time"));
        response.setData(NorrariaCUtil.getResponseData(OrderGoodsApplication.instance,jsonData.getString("data")));

        return response;
    }

    @Override
    public Object asyncHttpCache()
    {
        return null;
    }

}
