package app.manifest;

import java.util.ArrayList;
import java.util.List;

public class Manifest {
    public List periods = new ArrayList();
}
