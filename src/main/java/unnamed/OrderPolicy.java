package unnamed;

/**
 * The order policy the platform answers for a product. The SDK's views hold it as their Account.
 */
public class OrderPolicy extends Account {
}
