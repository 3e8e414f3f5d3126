package device;

/** A printer of the Custom brand: images go to it framed by PrintJob.writeImage. */
public interface CustomPrinter {
}
