package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * Wraps a list of MessageBo; getList returns null when nothing was set.
 */
public class MessageListResp extends BaseBo {

    private List<MessageBo> list;

    public List<MessageBo> getList() {
	return list;
    }
}
