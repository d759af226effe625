/*
 * Sorts lists of sport data models in place with Collections.sort and a set of private
 * comparators. Every comparator puts null elements before non-null ones and treats two nulls as
 * equal. It then compares an order field and moves on to further keys only on a tie. Name
 * tie-breakers apply only when both names are non-null; otherwise the pair stays equal and,
 * because Collections.sort is stable, keeps its prior relative order.
 */
package app.util;

import android.util.Pair;

import com.selvetia.totogaming.model.rest.data.response.home.LastMinuteMatch;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Championship;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.Tournament;

import java.util.Collections;
import java.util.List;

public final class SortComparators {

    private static int compareBaseDataByOrder(BaseData bd1, BaseData bd2) {
        if (bd1 == null) {
            return (bd2 == null) ? 0 : -1;
        }
        if (bd2 == null) {
            return 1;
        }
        // Example: orders 3 and 1 give a positive result, so the item with order 1 sorts first.
        return Integer.compare(bd1.getOrder(), bd2.getOrder());
    }

    private static int compareBaseDataByOrderName(BaseData bd1, BaseData bd2) {
        if (bd1 == null) {
            return (bd2 == null) ? 0 : -1;
        }
        if (bd2 == null) {
            return 1;
        }
        int compare = Integer.compare(bd1.getOrder(), bd2.getOrder());
        if (compare == 0 && bd1.getName() != null && bd2.getName() != null) {
            return bd1.getName().compareTo(bd2.getName());
        }
        return compare;
    }

    private static int compareChampionships(Championship c1, Championship c2) {
        if (c1 == null) {
            return (c2 == null) ? 0 : -1;
        }
        if (c2 == null) {
            return 1;
        }
        int compare = Integer.compare(c1.getOrder(), c2.getOrder());
        if (compare == 0) {
            // The ordering-pair tie-break is entered only when c1's pair exists. Its long first
            // value is compared, then its string second value when both strings are non-null; if
            // c1 has no pair, equal orders stay equal.
            Pair<Long, String> op1 = c1.getOrderingPair();
            if (op1 != null) {
                compare = Long.compare(op1.first, c2.getOrderingPair().first);
                if (compare == 0 && c2.getOrderingPair().second != null && op1.second != null) {
                    return op1.second.compareTo(c2.getOrderingPair().second);
                }
            }
        }
        return compare;
    }

    private static int compareLastMinuteMatches(LastMinuteMatch lmm1, LastMinuteMatch lmm2) {
        if (lmm1 == null) {
            return (lmm2 == null) ? 0 : -1;
        }
        if (lmm2 == null) {
            return 1;
        }
        // Only priority decides, ascending, so lower priority values come first.
        return Integer.compare(lmm1.getPriority(), lmm2.getPriority());
    }

    private static int compareMatches(Match sm1, Match sm2) {
        if (sm1 == null) {
            return (sm2 == null) ? 0 : -1;
        }
        if (sm2 == null) {
            return 1;
        }
        int compare = Integer.compare(sm1.getOrder(), sm2.getOrder());
        if (compare == 0) {
            // Example: with equal orders, start dates 100 and 200 give a negative result, so the
            // earlier match comes first; home competitor names decide only when the dates also
            // match.
            compare = Long.compare(sm1.getStartDate(), sm2.getStartDate());
            if (compare == 0 && sm2.getHomeCompetitorName() != null && sm1.getHomeCompetitorName() != null) {
                return sm1.getHomeCompetitorName().compareTo(sm2.getHomeCompetitorName());
            }
        }
        return compare;
    }

    private static int compareMatchesByStartDate(Match sm1, Match sm2) {
        if (sm1 == null) {
            return (sm2 == null) ? 0 : -1;
        }
        if (sm2 == null) {
            return 1;
        }
        return Long.compare(sm1.getStartDate(), sm2.getStartDate());
    }

    private static int compareTournaments(Tournament t1, Tournament t2) {
        if (t1 == null) {
            return (t2 == null) ? 0 : -1;
        }
        if (t2 == null) {
            return 1;
        }
        int compare = Integer.compare(t1.getOrder(), t2.getOrder());
        if (compare == 0) {
            // Ties on order fall back to the ordering pair's long value, and then to its string
            // when both strings are non-null.
            compare = Long.compare(t1.getOrderingPair().first, t2.getOrderingPair().first);
            if (compare == 0 && t2.getOrderingPair().second != null && t1.getOrderingPair().second != null) {
                return t1.getOrderingPair().second.compareTo(t2.getOrderingPair().second);
            }
        }
        return compare;
    }

    private static int compareMatchesByPeriod(Match sm1, Match sm2) {
        if (sm1 == null) {
            return (sm2 == null) ? 0 : -1;
        }
        if (sm2 == null) {
            return 1;
        }
        // Key chain: order, then part type id, then period id, then home competitor name. Example:
        // equal orders with part type ids 2 and 3 return -1 before periods are looked at.
        int compare = Integer.compare(sm1.getOrder(), sm2.getOrder());
        if (compare == 0) {
            compare = Long.compare(sm1.getPartTypeId(), sm2.getPartTypeId());
            if (compare == 0) {
                compare = Long.compare(sm1.getPeriodId(), sm2.getPeriodId());
                if (compare == 0) {
                    if (sm2.getHomeCompetitorName() != null && sm1.getHomeCompetitorName() != null) {
                        return sm1.getHomeCompetitorName().compareTo(sm2.getHomeCompetitorName());
                    }
                }
            }
        }
        return compare;
    }

    //Public Api
    public static <T extends BaseData> List<T> sortBaseDataByOrder(List<T> items) {
        // Sorts the list in place and returns that same list, so the caller's own reference is
        // already sorted.
        Collections.sort(items, SortComparators::compareBaseDataByOrder);
        return items;
    }

    public static <T extends BaseData> List<T> sortBaseDataByOrderAndName(List<T> items) {
        Collections.sort(items, SortComparators::compareBaseDataByOrderName);
        return items;
    }

    public static List<Championship> sortChampionships(List<Championship> items) {
        Collections.sort(items, SortComparators::compareChampionships);
        return items;
    }

    /**
     * The void variants only mutate the passed list.
     */
    public static void sortLastMinuteMatches(List<LastMinuteMatch> items) {
        Collections.sort(items, SortComparators::compareLastMinuteMatches);
    }

    public static void sortMatches(List<Match> items) {
        Collections.sort(items, SortComparators::compareMatches);
    }

    public static <T extends Match> List<T> sortMatchesByStartDate(List<T> items) {
        Collections.sort(items, SortComparators::compareMatchesByStartDate);
        return items;
    }

    public static void sortTournaments(List<Tournament> items) {
        Collections.sort(items, SortComparators::compareTournaments);
    }

    public static void sortMatchesByPeriod(List<Match> items) {
        Collections.sort(items, SortComparators::compareMatchesByPeriod);
    }

    public static int booleanToInt(boolean v) {
        return v ? 1 : 0;
    }
}
