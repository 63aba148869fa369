/*
 * Timing and ordering helpers for bid documents. getRestOfTime works out how many milliseconds a
 * bid has left from its status, bid length, open time and any pause. sortByQuoteDate orders a
 * quote collection in place by quote date.
 */
package kd.scm.common.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.enums.BidStatusEnum;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @Description 采招大厅功能工具类
 */
@SdkDeprecated
public class SouBidHallUtil {

  private static Log log = LogFactory.getLog("SouBidHallUtil");
  /**
   * 查询竞价单剩余时间
   *
   * @return 毫秒数
   */
  public static long getRestOfTime(DynamicObject quoBidBill) {

    Date pauseTime = quoBidBill.getDate("pausetime");
    Date pauseRestartDate = quoBidBill.getDate("pausestarttime");
    Date openDate = quoBidBill.getDate("opendate");
    int bidTime = quoBidBill.getInt("bidtime");
    Date currTime = TimeServiceHelper.now();
    String bidStatus = quoBidBill.getString("bidstatus");
    long restOfTime = quoBidBill.getLong("bidrestoftime");

    // Only the bidding status recalculates. For the paused status the stored bidrestoftime is
    // returned unchanged.
    if (bidStatus.equals(BidStatusEnum.BIDDING.getVal())) {
      // 竞价中 剩余时间 = 总时间 - （当前时间 - 开标时间）
      if (null == pauseTime) {
        // Computed in long. Example: bidtime 30, opened 10 minutes ago gives
        // 1,800,000 - 600,000 = 1,200,000 ms.
        restOfTime = bidTime * 60L * 1000 - (currTime.getTime() - openDate.getTime());
        log.info("bidTime * (1000 * 60) - (currTime.getTime() - openDate.getTime())="
            + bidTime * 60L * 1000 + "|" + currTime + "|" + openDate);
      } else {// 暂停过 剩余时间 = 剩余时间 - （当前时间 - 重新开标时间）
        // After a pause the stored remainder is reduced by the time since the restart. For
        // example, 500,000 ms stored and a restart 200,000 ms ago gives 300,000 ms.
        restOfTime -= (currTime.getTime() - pauseRestartDate.getTime());
        log.info(
            "restOfTime = restOfTime - (currTime.getTime() - pauseRestartDate.getTime())="
                + restOfTime + "|" + currTime + "|" + pauseRestartDate);
      }
    }

    // 既非竞价中也非暂停时清空剩余时间
    if (!bidStatus.equals(BidStatusEnum.BIDDING.getVal())
        && !bidStatus.equals(BidStatusEnum.PAUSED.getVal())) {
      restOfTime = 0;
    }

    // When elapsed time exceeds the total, the result is negative and is clamped to 0.
    return (restOfTime < 0) ? 0 : restOfTime;
  }

  /**
   * 按报价时间排序报价列表，direction 控制升序或降序
   */
  public static void sortByQuoteDate(DynamicObjectCollection quoteCols, final int direction) {
    // When direction is 1 the sort is ascending, with missing quote dates placed first. When
    // direction is -1 the order is reversed.
    Collections.sort(quoteCols, new Comparator<DynamicObject>() {
      @Override
      public int compare(DynamicObject o1, DynamicObject o2) {
        if (o1.getDate("quotedate") == null) {
          return o2.getDate("quotedate") == null ? 0 : -1 * direction;
        }
        if (o2.getDate("quotedate") == null) {
          return 1 * direction;
        }
        // With both dates present, the natural date order is multiplied by direction. With
        // direction 0 every pair compares equal, and since Collections.sort is stable the order is
        // left as it was.
        return direction * o1.getDate("quotedate").compareTo(o2.getDate("quotedate"));
      }
    });

  }

}
