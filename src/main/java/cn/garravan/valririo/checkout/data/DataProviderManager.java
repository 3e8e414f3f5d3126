package cn.garravan.valririo.checkout.data;

/**
 * Holds the data provider of the discount calculation: the shop's database, unless one is set.
 */
public class DataProviderManager {

    private static DataProvider dataProvider = new DatabaseDataProvider();

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static void setDataProvider(DataProvider provider) {
        dataProvider = provider;
    }
}
