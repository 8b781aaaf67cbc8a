/*
 * Authenticates with QTracker, loads the first building of the project and its detail, and sorts
 * that building's nodes into static per-floor-plan maps that other code reads directly. Control
 * runs from initQBSTracking through the authentication callback, then getAllBuildingsInProject,
 * then getAllNodesInBuilding. The callback of getAllNodesInBuilding fills mapFloorPlans and the
 * node maps, sets isDataReady and calls each registered listener once. Facility data is built on
 * demand from alAllFacilityNodeList, so that step must follow the node split.
 * separateRouteByFloorPlan reads mapFloorAllNodeList to cut a route into per-floor node lists.
 */
package com.renridor.api;

import android.content.Context;

import com.renridor.Constants;
import com.renridor.fragments.mallnavigation.MallFacilityData;
import com.renridor.utils.Utility;
import com.qbs.sdk.qtracker.core.QConfig;
import com.qbs.sdk.qtracker.core.QTracker;
import com.qbs.sdk.qtracker.core.listener.AuthenticationListener;
import com.qbs.sdk.qtracker.core.model.location.QBuilding;
import com.qbs.sdk.qtracker.core.model.location.QBuildingDetail;
import com.qbs.sdk.qtracker.core.model.location.QFloorPlan;
import com.qbs.sdk.qtracker.core.model.location.node.QEntityNode;
import com.qbs.sdk.qtracker.core.model.location.node.QNode;
import com.qbs.sdk.qtracker.core.model.location.path.QPath;
import com.qbs.sdk.qtracker.core.model.location.path.QPathType;
import com.qbs.sdk.qtracker.data.listener.QDataCallback;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallNavigationDataManager {
	/**
	 * Keys looked up in an entity node's POI info map; having a facilityid key is what marks a
	 * node as a facility in both separateNodesByFloorPlanId and prepareMallFacilityListData.
	 */
	public static final String ENTITY_INFO_FACILITY_ID = "facilityid";
	public static final String ENTITY_INFO_FACINAMEEN = "faciNameEn";
	public static final String ENTITY_INFO_FACINAMETC = "faciNameTc";
	public static final String ENTITY_INFO_FACINAMESC = "faciNameSc";
	
	/**
	 * Map-label name variants, read by getMallNavigationPinAddress only for nodes whose POI uuid
	 * starts with "FA".
	 */
	public static final String ENTITY_INFO_FACINAMEENMAP = "faciNameEnMap";
	public static final String ENTITY_INFO_FACINAMETCMAP = "faciNameTcMap";
	public static final String ENTITY_INFO_FACINAMESCMAP = "faciNameScMap";
	
	/**
	 * Shop name variants, used by getDisplayNameForEntityNode when the uuid does not start with
	 * "FA"; shop_floor and shopNo together form the pin label.
	 */
	public static final String ENTITY_INFO_SHOPNAMEEN = "shopNameEn";
	public static final String ENTITY_INFO_SHOPNAMETC = "shopNameTc";
	public static final String ENTITY_INFO_SHOPNAMESC = "shopNameSc";
	public static final String ENTITY_INFO_SHOPNO = "shopNo";
	public static final String ENTITY_INFO_SHOPFLOOR = "shop_floor";
	
	/*
	 * Interface for passing data ready callback when data is ready
	 */
	public interface MallNavigationDataReadyListener
	{
		/**
		 * Called from notifyMallNavigationDataReady after isDataReady is set; the entry is removed
		 * before the call, so each registration fires at most once.
		 */
		public abstract void onMallNavigationDataReady();
	}
	/*
	 *  a hash map that contains all the data listener.
	 */
	private static HashMap<String, MallNavigationDataReadyListener> mMallNavigationListeners = new HashMap<String, MallNavigationDataReadyListener>();
	
	/*
	 * Type to hold the position of facility node on the floor plan map.
	 */
	public static class MallNaviLocationObj
	{
		/**
		 * Stores a name, the floor it is on and its x/y position on that floor plan; the fields
		 * stay public and can be changed after construction.
		 */
		public MallNaviLocationObj(String mFacilityname, String floor,
				double x, double y) {
			super();
			this.name = mFacilityname;
			this.location = floor;
			this.x = x;
			this.y = y;
		}
		public String name;
		public String location;
		public double x;
		public double y;
	}
	
	/*
	 * A location index paired with a distance, ordered by distance.
	 */
	public static class Distance implements Comparable<Distance>
	{
		/**
		 * Index of the location this distance belongs to; distance itself is package-private and
		 * read only through compareTo.
		 */
		public int location;
		double distance;
		public Distance(int mlocation, double mdistance) {
			super();
			this.location = mlocation;
			this.distance = mdistance;
		}
		@Override
		public int compareTo(Distance another) {
			if(distance<another.distance){
				return -1;
			}else if(distance >another.distance){
				return 1;
			}else{
				return 0;
			}
		}
		
		
	}
	
	/*
	 * Serializable description of the route on one floor.
	 */
	public static class RouteDescForFloor implements Serializable{
		public QPathType pathType;
		public String strFrom;
		public String strTo;
		public String floorImage;
		public String floorBlackWhiteImage;
		public String toWhichFloor;
		public String floorplanID;
		public String shopName;
	}
	
	/*
	 * The nodes of a route that lie on one floor plan.
	 */
	public static class MallNaviPathListObj implements Serializable{
		/**
		 * floorplan_id is the mapFloorAllNodeList key the nodes were found under; alNodes keeps
		 * route order.
		 */
		public String floorplan_id;
		public ArrayList<QNode> alNodes;
	}
	
	/*
	 * Singleton of the QTracker Wrapper.
	 */
	private static MallNavigationDataManager instance = null;
	public static MallNavigationDataManager getInstance()
	{
		if(instance == null)
		{
			instance  = new MallNavigationDataManager();
		}
		return instance;
	}
	
	/**
	 * Cleared by initQBSTracking and set to true only at the end of separateNodesByFloorPlanId; it
	 * stays false if any load step fails, because the error callbacks do nothing.
	 */
	public boolean isDataReady = false; // Flag indication the data is ready
	/**
	 * Detail of the first building returned by loadAllBuildings; every node and floor plan map
	 * below is derived from it.
	 */
	static QBuildingDetail buildingDetail;
	
	// Map that hold the list of all nodes.
	private static HashMap<String, ArrayList<QNode>> mapFloorAllNodeList;
	// Map that hold the list facility nodes.
	private static HashMap<String, ArrayList<QEntityNode>> mapFloorFacilityNodeList;
	// Map that hold the list all entity nodes.
	public static HashMap<String, ArrayList<QEntityNode>> mapFloorAllEntityNodeList;
	
	/**
	 * Keyed by floor plan name, unlike the node maps, which use the floor plan id; a later plan
	 * with a repeated name replaces the earlier one.
	 */
	public static Map<String, QFloorPlan> mapFloorPlans;
	
	/*
	 * List that hold all the facility nodes in the building.
	 */
	public static ArrayList<QEntityNode> alAllFacilityNodeList;
	
	//Map hold the different category of Mall facility data.
	public static Map<String, MallFacilityData> mapFacilityCategory;
	//Map hold the different facility nodes based on facility id.
	public static Map<String, ArrayList<MallFacilityData>> mapFacilityNodeByFacilityID;
	/**
	 * Stored by initQBSTracking and passed to obtainDataManager by each load step, so
	 * initQBSTracking must run before them.
	 */
	Context context;
	
	/**
	 * The rest of the chain runs asynchronously from the authentication callback, so callers learn
	 * of completion only through isDataReady or a listener. The maps keep their previous contents
	 * until separateNodesByFloorPlanId replaces them.
	 */
	public void initQBSTracking(Context c)
	{
		context = c;
		isDataReady = false;
		QTracker.create(c, new QConfig.Builder()
				.appId("YOUR_APP_ID")
				.secret("YOUR_SECRET")
				.build())
				.authenticationListener(new AuthenticationListener() {
					
					@Override
					public void onSuccess(String token) {
						// Core services are initialized; download the map data.
						getAllBuildingsInProject();
					}
					
					@Override
					public void onFail() {
						// Authentication failed. QTracker cannot be used.
						Utility.Error("Mallnavigation","QTracker init Error!!!");
					}
				}).init();
		
	}
	
	void getProjectInfo()
	{
		QTracker.load().getProjectInfo();
	}
	
	/**
	 * Continues only with the first building; an empty list or an error ends the chain with
	 * isDataReady still false.
	 */
	void getAllBuildingsInProject()
	{
		QTracker.load().obtainDataManager(context).loadAllBuildings(new QDataCallback<List<QBuilding>>() {
			
			@Override
			public void onSuccess(List<QBuilding> data) {
				// Loaded data result from server callback.
				if(data.size()>0)
				{
					getAllNodesInBuilding(data.get(0).getId());
				}
			}
			
			@Override
			public void onError(int errorCode) {
				// Error occurs in downloading data.
			}
		});
		
	}
	
	/**
	 * Fetches the node list and floor plan list of one building by id.
	 */
	void getAllNodesInBuilding(String buildingID)
	{
		QTracker.load().obtainDataManager(context).loadBuildingDetail(buildingID, new QDataCallback<QBuildingDetail>() {
			
			@Override
			public void onSuccess(QBuildingDetail data) {
				// Loaded data result from server callback.
				buildingDetail = data;
				
				// buildingDetail must be set before both steps read it, and the node split runs
				// last because it sets isDataReady and notifies listeners, which then find
				// mapFloorPlans already filled.
				initFloorPlanInfo();
				separateNodesByFloorPlanId();
			}
			
			@Override
			public void onError(int errorCode) {
				// Error occurs in downloading data.
			}
		});
		
		
	}
	
	/*
	 * Separate nodes by floor plan and type.
	 */
	void separateNodesByFloorPlanId()
	{
		// All four collections are replaced rather than cleared, so a reference a caller kept to
		// an old map still holds the old data.
		mapFloorAllNodeList = new HashMap<String, ArrayList<QNode>>();
		mapFloorFacilityNodeList = new HashMap<String, ArrayList<QEntityNode>>();
		mapFloorAllEntityNodeList = new HashMap<String, ArrayList<QEntityNode>>();
		alAllFacilityNodeList = new ArrayList<QEntityNode>();
		// Every node goes into mapFloorAllNodeList under its floor plan id; type-2 nodes also go
		// into mapFloorAllEntityNodeList, and those with a facilityid info key also go into
		// mapFloorFacilityNodeList and alAllFacilityNodeList. A type-2 node with facilityid on
		// plan P therefore lands in all four.
		for(int i=0;i<buildingDetail.getNodeList().size();i++)
		{
			String nodeFloorPlan = buildingDetail.getNodeList().get(i).getFloorPlanId();
			
			if(mapFloorAllNodeList.get(nodeFloorPlan)==null){
				ArrayList<QNode> al = new ArrayList<QNode>();
				al.add(buildingDetail.getNodeList().get(i));
				mapFloorAllNodeList.put(nodeFloorPlan,al);
			}else{
				mapFloorAllNodeList.get(nodeFloorPlan).add(buildingDetail.getNodeList().get(i));
			}
			
			// Only type-2 nodes are cast to QEntityNode; the two try blocks are separate, so a
			// failure in one is logged and skips only that step for this node.
			if(buildingDetail.getNodeList().get(i).getNodeType() == 2)
			{
				try{
					if(mapFloorAllEntityNodeList.get(nodeFloorPlan)==null){
						ArrayList al = new ArrayList();
						al.add(buildingDetail.getNodeList().get(i));
						mapFloorAllEntityNodeList.put(nodeFloorPlan,al);
					}else{
						mapFloorAllEntityNodeList.get(nodeFloorPlan).add((QEntityNode)buildingDetail.getNodeList().get(i));
					}
				}catch (Exception ex)
				{
					ex.printStackTrace();
					Utility.Error("MallNavigation", "NodeType:="+buildingDetail.getNodeList().get(i).getNodeType());
					Utility.Error("MallNavigation", "PID="+buildingDetail.getNodeList().get(i).getId());
					Utility.Error("MallNavigation", "FloorPlanID = "+buildingDetail.getNodeList().get(i).getFloorPlanId());
				}
				try{
					// This info map supplies every value read by the ENTITY_INFO keys; the whole
					// map is logged for each entity node.
					Map<String,String> result = ((QEntityNode)buildingDetail.getNodeList().get(i)).getPoi().getInfo();
					
					Utility.Error("MallNavigation", "EntityInfo = "+result.toString());
					if(result.containsKey(ENTITY_INFO_FACILITY_ID))
					{
						if(mapFloorFacilityNodeList.get(nodeFloorPlan)==null){
							ArrayList<QEntityNode> al = new ArrayList<QEntityNode>();
							al.add((QEntityNode)buildingDetail.getNodeList().get(i));
							mapFloorFacilityNodeList.put(nodeFloorPlan,al);
						}else{
							mapFloorFacilityNodeList.get(nodeFloorPlan).add((QEntityNode)buildingDetail.getNodeList().get(i));
						}
						
						alAllFacilityNodeList.add((QEntityNode)buildingDetail.getNodeList().get(i));
					}
					
						
				}catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
			}
			
		}
		/*
		 * Toggle the readiness of data.
		 */
		isDataReady = true;
		// Runs only after every node is placed, so listeners and readers of isDataReady see
		// complete maps.
		notifyMallNavigationDataReady();
	}
	
	void initFloorPlanInfo()
	{
		mapFloorPlans = new HashMap<String, QFloorPlan>();
		for(int i=0;i<buildingDetail.getFloorPlanList().size();i++)
		{
			mapFloorPlans.put(buildingDetail.getFloorPlanList().get(i).getName(), buildingDetail.getFloorPlanList().get(i));
		}
	}
	
	/**
	 * Add a listener that is notified when the mall navigation data is ready.
	 * @param mListenerObj key of the listener
	 * @param listener class that want to be notified when the data is ready
	 */
	public static void addMallDataReadyListener(String mListenerObj, MallNavigationDataReadyListener listener)
	{
		// A null listener is ignored and a reused key replaces the earlier listener. Registering
		// after the data is ready triggers no call, so the caller must also check isDataReady.
		if(listener!=null)
			mMallNavigationListeners.put(mListenerObj, listener);
	}
	/**
	 * Remove Listener from list
	 * @param mListenerObj key of the listener to be removed
	 */
	public static void removeMallDataListener(String mListenerObj)
	{
		if(mMallNavigationListeners!=null)
			mMallNavigationListeners.remove(mListenerObj);
	}
	/**
	 * Notify every registered listener once and remove it from the list.
	 */
	public void notifyMallNavigationDataReady()
	{
		// Iterates over a copy of the keys because the loop removes each entry as it calls it.
		for(String s:new ArrayList<String>(mMallNavigationListeners.keySet()))
		{
			Utility.Log("notifyGlobalStateChange:"+s);
			mMallNavigationListeners.remove(s).onMallNavigationDataReady();
		}
	}
	
	/**
	 * Must run after separateNodesByFloorPlanId; with a null list the maps are built empty, and a
	 * later call rebuilds them, since an empty map counts as not built.
	 */
	public static void convertFacilityNodeToMallFacilityData()
	{
		prepareMallFacilityListData(alAllFacilityNodeList);
	}
	
	private static void prepareMallFacilityListData(ArrayList<QEntityNode> nodeList)
	{
		// Builds only while mapFacilityCategory is null or empty, so once it holds data, later
		// calls keep that data even after the building detail is reloaded.
		if(mapFacilityCategory == null || mapFacilityCategory.size() <= 0)
		{
			
			mapFacilityCategory = new HashMap<String, MallFacilityData>();
			mapFacilityNodeByFacilityID = new HashMap<String, ArrayList<MallFacilityData>>();
			
			for(int i=0;nodeList!=null && i<nodeList.size();i++)
			{
				Map<String,String> entityInfo = nodeList.get(i).getPoi().getInfo();
				
				if(entityInfo!=null && entityInfo.get("facilityid")!=null && !entityInfo.get("facilityid").isEmpty())
				{
					// The first node seen for each facilityid becomes that category's entry; later
					// nodes with the same id go only into mapFacilityNodeByFacilityID.
					if(!mapFacilityCategory.containsKey(entityInfo.get("facilityid")))
					{
						MallFacilityData mallFacilityData = new MallFacilityData();
						// Copies info values into MallFacilityData by matching each declared field
						// name to an info key, so a field with no key gets null. When a set
						// throws, it is retried only for a field named order, in any case, with
						// the value parsed as an int; any other failure leaves the field at its
						// default.
						Field[] fields = mallFacilityData.getClass().getDeclaredFields();
						for (Field field : fields) {
							try {
								field.set(mallFacilityData, entityInfo.get(field.getName()));
							} catch (Exception ex) {
								try{
									if("order".equalsIgnoreCase(field.getName()))
									{
										field.set(mallFacilityData, Integer.parseInt(entityInfo.get(field.getName())));
									}
								}catch(Exception ex2){}
							}
						}
						
						// Set after the reflective copy, so it always holds the POI uuid even if
						// the info map has a key of that name.
						mallFacilityData.facility_uuid = nodeList.get(i).getPoi().getUuid();
						mapFacilityCategory.put(mallFacilityData.facilityid, mallFacilityData);
					}
					
					// Every facility node, grouped by facility id.
					
					MallFacilityData mallFacilityData2 = new MallFacilityData();
					Field[] fields2 = mallFacilityData2.getClass().getDeclaredFields();
					for (Field field : fields2) {
						try {
							field.set(mallFacilityData2, entityInfo.get(field.getName()));
						} catch (Exception ex) {
							try{
								if("order".equalsIgnoreCase(field.getName()))
								{
									field.set(mallFacilityData2, Integer.parseInt(entityInfo.get(field.getName())));
								}
							}catch(Exception ex2){}
						}
					}

					mallFacilityData2.facility_uuid = nodeList.get(i).getPoi().getUuid();
					
					// Example: three nodes with facilityid X give one entry in
					// mapFacilityCategory, from the first node, and a list of three under X here.
					if(mapFacilityNodeByFacilityID.containsKey(mallFacilityData2.facilityid))
					{
						mapFacilityNodeByFacilityID.get(mallFacilityData2.facilityid).add(mallFacilityData2);
					}else
					{
						ArrayList<MallFacilityData> facilityList = new ArrayList<MallFacilityData>();
						facilityList.add(mallFacilityData2);
						mapFacilityNodeByFacilityID.put(mallFacilityData2.facilityid, facilityList);
					}
				}
			}
		}
	}
	
	/**
	 * Uses the facility name keys when the POI uuid starts with "FA" and the shop name keys
	 * otherwise, and returns what Constants.getCorrectString makes of the three variants.
	 */
	public static String getDisplayNameForEntityNode(QEntityNode entityNode)
	{
		Map<String,String> entityInfo = entityNode.getPoi().getInfo();
		if(entityNode.getPoi().getUuid().startsWith("FA"))
			return Constants.getCorrectString(entityInfo.get(MallNavigationDataManager.ENTITY_INFO_FACINAMEEN), entityInfo.get(MallNavigationDataManager.ENTITY_INFO_FACINAMETC), entityInfo.get(MallNavigationDataManager.ENTITY_INFO_FACINAMESC));
		
		return Constants.getCorrectString(entityInfo.get(MallNavigationDataManager.ENTITY_INFO_SHOPNAMEEN), entityInfo.get(MallNavigationDataManager.ENTITY_INFO_SHOPNAMETC), entityInfo.get(MallNavigationDataManager.ENTITY_INFO_SHOPNAMESC));
	}
	
	
	public static String getMallNavigationPinAddress(QEntityNode entityNode)
	{
		String adrStr = "";
		Map<String,String> entityInfo = entityNode.getPoi().getInfo();
		if(entityNode.getPoi().getUuid().startsWith("FA"))
		{
			adrStr = Constants.getCorrectString(entityInfo.get(MallNavigationDataManager.ENTITY_INFO_FACINAMEENMAP), entityInfo.get(MallNavigationDataManager.ENTITY_INFO_FACINAMETCMAP), entityInfo.get(MallNavigationDataManager.ENTITY_INFO_FACINAMESCMAP));
		}else{
			// Joins floor and shop number with a space, so floor 3F and shop 12 give "3F 12"; a
			// missing key shows as the text null.
			adrStr = entityInfo.get(MallNavigationDataManager.ENTITY_INFO_SHOPFLOOR) +" "+entityInfo.get(MallNavigationDataManager.ENTITY_INFO_SHOPNO);
		}
		
		return adrStr;
	}
	
	
	
	/**
	 * Splits a route into consecutive per-floor node lists by matching each path's source node
	 * number against mapFloorAllNodeList. A null or empty route, or node maps not yet built, yield
	 * an empty list.
	 */
	public static ArrayList<MallNaviPathListObj> separateRouteByFloorPlan(List<QPath> paths)
	{
		
		if(paths!=null && paths.size()!=0)
		{
			Utility.Error("separateRouteByFloorPlan","list size "+paths.size());
			
			List<QPath> pathInOneFloor = new ArrayList<QPath>();
			pathInOneFloor.addAll(paths);
			// Only source nodes are read below, so the sentinel at the end, sourced from the last
			// destination, is what brings the final node into the result.
			QPath p=new QPath("");
			p.setSourceNode(paths.get(paths.size()-1).getDestinationNode());
			
			pathInOneFloor.add(p);
			
			p=new QPath("");
			p.setSourceNode(paths.get(0).getSourceNode());
			
			pathInOneFloor.add(0,p);
			
			ArrayList<MallNaviPathListObj> alFloorNodes = new ArrayList<MallNavigationDataManager.MallNaviPathListObj>();
			
						
			// Holds the floor of the last matched node, which is also the floorplan_id of the last
			// group, so each node is first looked up there and the full scan runs only for the
			// first node or on a floor change.
			String previousFloorPlan = null;
			if(mapFloorAllNodeList!=null)
			{
				for(int i=0;i<pathInOneFloor.size();i++)
				{
					boolean dataFound = false;
					// Check whether match with the last floorplanID first, if yes, continue to check
					if(previousFloorPlan!=null)
					{
						ArrayList<QNode> alNodesOnFloor = mapFloorAllNodeList.get(previousFloorPlan);
						for(int k=0;k<alNodesOnFloor.size();k++)
						{
							// Nodes match by node number, not identity; the node stored is the
							// instance from mapFloorAllNodeList.
							if(alNodesOnFloor.get(k).getNodeNumber() == pathInOneFloor.get(i).getSourceNode().getNodeNumber())
							{
								alFloorNodes.get(alFloorNodes.size()-1).alNodes.add(alNodesOnFloor.get(k));
								dataFound = true;
								break;
							}
						}
					}
					
					// A node found on no floor is skipped, and previousFloorPlan stays unchanged.
					if(previousFloorPlan==null || !dataFound)
					{
						for(String entryKey:mapFloorAllNodeList.keySet())
						{
							ArrayList<QNode> alNodesOnFloor = mapFloorAllNodeList.get(entryKey);
							
							for(int j=0;j<alNodesOnFloor.size();j++)
							{
								if(alNodesOnFloor.get(j).getNodeNumber() == pathInOneFloor.get(i).getSourceNode().getNodeNumber())
								{
									
									// Add the one node in previous Node to the last element in list first
									if(previousFloorPlan!=null)
									{
										// On a floor change, the previous group gets the preceding
										// path's destination appended, so its line reaches the
										// transition node; a group holding one node gets nothing.
										// Example: route a→b→c→d with a and b on F1 and c and d on
										// F2 ends the F1 group with b, c and gives an F2 group of
										// c, d.
										if(alFloorNodes.get(alFloorNodes.size()-1).alNodes!=null && alFloorNodes.get(alFloorNodes.size()-1).alNodes.size() > 1)
										{
											alFloorNodes.get(alFloorNodes.size()-1).alNodes.add(pathInOneFloor.get(i-1).getDestinationNode());
										}
									}
									
									if(alFloorNodes.size()>0)
									{
										// If the floor floor plan is the same as preivous node
										if(entryKey.equals(alFloorNodes.get(alFloorNodes.size()-1).floorplan_id))
										{
											
											alFloorNodes.get(alFloorNodes.size()-1).alNodes.add(alNodesOnFloor.get(j));
										}else{
											// If it is a different floor
											ArrayList<QNode> alNodesPair = new ArrayList<QNode>();
											alNodesPair.add(alNodesOnFloor.get(j));
											
											MallNaviPathListObj pathListObj = new MallNaviPathListObj();
											pathListObj.floorplan_id = entryKey;
											pathListObj.alNodes = alNodesPair;
											
											alFloorNodes.add(pathListObj);
										}
									}else if(alFloorNodes.size() == 0)
									{
										ArrayList<QNode> alNodesPair = new ArrayList<QNode>();
										alNodesPair.add(alNodesOnFloor.get(j));
										
										MallNaviPathListObj pathListObj = new MallNaviPathListObj();
										pathListObj.floorplan_id = entryKey;
										pathListObj.alNodes = alNodesPair;
										
										alFloorNodes.add(pathListObj);
									}
									
									dataFound = true;
									previousFloorPlan = entryKey;
									break;
								}
							}
							if(dataFound)
								break;
						}
					}
				}
			}
			
			
			
			
			
			return alFloorNodes;
		}else{
			Utility.Error("separateRouteByFloorPlan","list size = 0");
			return new ArrayList<MallNavigationDataManager.MallNaviPathListObj>();
		}
		
	}
	
	
}
