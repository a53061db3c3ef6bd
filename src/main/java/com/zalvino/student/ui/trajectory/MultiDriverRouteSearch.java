/*
 * Turns a recorded sequence of coordinates into a road-following polyline using AMap's driving
 * route search. query first splits the points into chunks, with each chunk after the first
 * starting at its predecessor's last point. It then runs one blocking drive-route calculation per
 * chunk, using the chunk's ends as origin and destination and its inner points as waypoints. The
 * first path of each result is flattened into map coordinates and the chunks are joined in order.
 * A chunk with no route, or with fewer than two points, contributes its own points instead. The
 * work runs on a new thread, and the combined list reaches the MultiRouteSearchListener on the
 * main thread.
 */
package com.zalvino.student.ui.trajectory;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.xw.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MultiDriverRouteSearch {
    private RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    };

    /**
     * Converts search-service coordinates to map-model coordinates by copying latitude and
     * longitude. It is used both for route polylines and for raw fallback points.
     */
    private ListUtils.Converter<LatLonPoint, LatLng> pointConverter = new ListUtils.Converter<LatLonPoint, LatLng>() {
        @Override
        public LatLng convert(LatLonPoint src) {
            return new LatLng(src.getLatitude(), src.getLongitude());
        }
    };

    private RouteSearch routeSearch;

    public RouteSearch getRouteSearch() {
        return routeSearch;
    }

    private MultiRouteSearchListener onMultiRouteSearchListener;

    public MultiRouteSearchListener getOnMultiRouteSearchListener() {
        return onMultiRouteSearchListener;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public MultiDriverRouteSearch setOnMultiRouteSearchListener(MultiRouteSearchListener onMultiRouteSearchListener) {
        this.onMultiRouteSearchListener = onMultiRouteSearchListener;
        return this;
    }

    public MultiDriverRouteSearch(Context context) {
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(onRouteSearchListener);
    }

    /**
     * The input list is read on a background thread and again by the error fallback, so it should
     * stay unmodified until the result arrives. Each call starts an independent search, and
     * overlapping calls deliver their results in whatever order they finish.
     */
    public void query(final List<LatLonPoint> list) {
        Observable<List<List<LatLonPoint>>> splitObservable = createSplitObservable(list);
        // flatMap passes the single chunk list to the route query, which emits one combined list.
        // On success or fallback, the subscriber therefore receives one onNext per query.
        Observable<List<LatLng>> queryObserver = splitObservable.flatMap(new Func1<List<List<LatLonPoint>>, Observable<List<LatLng>>>() {
            @Override
            public Observable<List<LatLng>> call(List<List<LatLonPoint>> list) {
                return createQueryRouteObservable(list);
            }
        }).onErrorReturn(new Func1<Throwable, List<LatLng>>() {
            @Override
            public List<LatLng> call(Throwable throwable) {
                // On failure the raw points are delivered, as done for chunks without a path.
                return ListUtils.convertList(list, pointConverter);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        toSubscribe(queryObserver);
    }

    private void toSubscribe(Observable<List<LatLng>> queryObserver) {
        queryObserver.subscribe(new Subscriber<List<LatLng>>() {
            @Override
            public void onCompleted() {

            }

            // Errors from splitting or route queries are replaced with the raw points in query,
            // so only a failure to convert those points reaches here.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<LatLng> latLngs) {
                // If no listener is set, the result is dropped.
                if (onMultiRouteSearchListener != null)
                    onMultiRouteSearchListener.onDriveRouteSearched(latLngs);
            }
        });
    }

    /**
     * The route calls block, so this must run off the main thread; the subscribeOn in query
     * arranges that.
     */
    private Observable<List<LatLng>> createQueryRouteObservable(final List<List<LatLonPoint>> lists) {
        Observable<List<LatLng>> queryObservable = Observable.create(new Observable.OnSubscribe<List<LatLng>>() {
            @Override
            public void call(Subscriber<? super List<LatLng>> subscriber) {
                try {
                    List<LatLng> pointsList = new ArrayList<>();
                    int routeMode = 2;
                    for (List<LatLonPoint> list : lists) {
                        // Routing needs an origin and a destination, so empty and single-point
                        // chunks pass through unrouted.
                        if (list.size() >= 2) {
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(list.get(0), list.get(list.size() - 1));
                            List<LatLonPoint> wayList = null;
                            // Only chunks of 3 or more points have waypoints. A chunk of 15 gives
                            // 13, since its first and last points are the ends.
                            if (list.size() > 2) {
                                wayList = new ArrayList<>();
                                // A copy is trimmed so that the chunk stays unchanged, because for
                                // short input it is the caller's own list.
                                wayList.addAll(list);
                                wayList.remove(wayList.size() - 1);
                                wayList.remove(0);
                            }
                            RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo, routeMode, wayList, null, "");
                            // A blocking network call. An exception here aborts every chunk and
                            // triggers the raw-point fallback set up in query.
                            DriveRouteResult routeResult = routeSearch.calculateDriveRoute(routeQuery);
                            if (routeResult != null && routeResult.getPaths() != null && routeResult.getPaths().size() > 0) {
                                // Only the first path is used, and its steps' polylines are
                                // concatenated in step order.
                                DrivePath path = routeResult.getPaths().get(0);
                                for (DriveStep step : path.getSteps()) {
                                    pointsList.addAll(ListUtils.convertList(step.getPolyline(), pointConverter));
                                }
                            } else {
                                // With no path, the chunk's raw points keep the track continuous
                                // across this stretch.
                                pointsList.addAll(ListUtils.convertList(list, pointConverter));
                            }
                        } else {
                            pointsList.addAll(ListUtils.convertList(list, pointConverter));
                        }
                    }
                    subscriber.onNext(pointsList);
                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        });
        return queryObservable;
    }

    /**
     * Emits the chunk list once. Input of up to 15 points stays as a single chunk holding the
     * input list itself. Longer input is paged by 14, and each later page gets the previous page's
     * last point prepended, so a full page grows to 15. Example: 30 points, paged as 14, 14 and 2,
     * become chunks of 14, 15 and 3.
     */
    private Observable<List<List<LatLonPoint>>> createSplitObservable(final List<LatLonPoint> points) {
        Observable<List<List<LatLonPoint>>> listObservable = Observable.create(new Observable.OnSubscribe<List<List<LatLonPoint>>>() {
            @Override
            public void call(Subscriber<? super List<List<LatLonPoint>>> subscriber) {
                try {
                    List<List<LatLonPoint>> list = new ArrayList<>();
                    if (points.size() <= 15) {
                        list.add(points);
                    } else {
                        List<List<LatLonPoint>> childList = new ArrayList<>();
                        ListUtils.splitPage(points, childList, 14);

                        for (int i = 0; i < childList.size(); i++) {
                            List<LatLonPoint> tempList = new ArrayList<>();
                            tempList.addAll(childList.get(i));
                            if (i > 0) {
                                // start each page at the previous page's last point so the segments connect
                                List<LatLonPoint> pointList = list.get(i - 1);
                                LatLonPoint latlonPoint = pointList.get(pointList.size() - 1);
                                // A fresh LatLonPoint copy is inserted, so adjacent chunks don't
                                // share the same point object.
                                tempList.add(0, new LatLonPoint(latlonPoint.getLatitude(), latlonPoint.getLongitude()));
                            }
                            list.add(tempList);
                        }
                    }
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        });
        return listObservable;
    }

    /**
     * Receives the joined polyline, or the raw input points if splitting or a route query failed.
     */
    public interface MultiRouteSearchListener {
        void onDriveRouteSearched(List<LatLng> list);
    }
}
